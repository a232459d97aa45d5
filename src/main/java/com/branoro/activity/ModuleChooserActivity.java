/*
 * Reads all stored modules through ModuleDao and lists their names in a ListView. A tap returns
 * the matching ModuleInfo to the caller with RESULT_OK and closes the screen.
 */
package com.branoro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.branoro.common.log.FxLog;
import com.branoro.core.R;
import com.branoro.database.ModuleDao_;
import com.branoro.model.ModuleInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * [选择模块]<br/>
 * Lists the stored modules; the one tapped goes back to the caller as "widgetInfo".
 */
public class ModuleChooserActivity extends BaseActivity {

    /**
     * Starts as an empty list, so a failed query leaves the screen with no rows instead of a null
     * list.
     */
    private List<ModuleInfo> mModules = new ArrayList<ModuleInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_chooser);

        try {
            mModules = ModuleDao_.getInstance_(this).queryForAll();
        } catch (SQLException e) {
            // A query failure is only logged, and the screen then shows an empty list.
            FxLog.e(e.getMessage());
        }
        List<String> names = new ArrayList<String>();
        for (ModuleInfo module : mModules) {
            names.add(module.getName());
        }

        ListView listView = (ListView) findViewById(R.id.module_list);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // position can index mModules directly because names was built from it one to one,
                // in the same order.
                data.putExtra("widgetInfo", mModules.get(position));
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
