/*
 * Copies the current user's name, uid, department, position, mail and mobile from the application
 * into the six TextViews of activity_my_info.
 */
package com.branoro.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.branoro.CoreInjectApplication;
import com.branoro.core.R;
import com.branoro.model.UserInfo;

/**
 * [我的信息]<br/>
 * The signed-in user's information; empty when no one is signed in.
 */
public class MyInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);

        UserInfo user = ((CoreInjectApplication) getApplication()).getCurrentUser();
        // With no current user, none of the six views is set, so each keeps what the layout gives
        // it.
        if (user != null) {
            ((TextView) findViewById(R.id.name_tv)).setText(user.getCn());
            ((TextView) findViewById(R.id.uid_tv)).setText(user.getUid());
            ((TextView) findViewById(R.id.department_tv)).setText(user.getDepartmentName());
            ((TextView) findViewById(R.id.position_tv)).setText(user.getPositionName());
            ((TextView) findViewById(R.id.mail_tv)).setText(user.getMail());
            ((TextView) findViewById(R.id.mobile_tv)).setText(user.getMobile());
        }
    }
}
