/*
 * Replaces the support action bar's content with a custom layout that holds back controls, two
 * title lines and a tool strip, then mirrors the options menu into that strip. onCreate must run
 * first, because every other method works on the views it looks up. onCreateOptionsMenu builds one
 * button per visible item and tags the button with its MenuItem. onPrepareOptionsMenu syncs those
 * buttons with their items, and onClick forwards the tagged item to the activity and its
 * fragments. Back clicks hide the keyboard, then go to a registered listener or else to the
 * activity's onBackPressed.
 */
package com.branoro.helper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branoro.CoreInjectApplication;
import com.branoro.activity.BaseActivity;
import com.branoro.common.config.PackageType;
import com.branoro.common.log.FxLog;
import com.branoro.core.R;

import java.util.List;

/**
 * ActionBar扩展
 *
 */
public class CustomActionBar implements View.OnClickListener {

    /**
     * Root of the custom layout. It stays null until onCreate(ActionBar) runs, so the unguarded
     * methods that use it fail if they are called earlier.
     */
    private View actionBarView;
    private LinearLayout toolbarView;
    private TextView titleView;
    private TextView titleView2;
    private Button backAction;
    private ImageView backActionImage;
    private boolean showBackAction = false;
    /**
     * The menu most recently passed to onCreateOptionsMenu.
     */
    private Menu menu;
    private BaseActivity activity;
    private CoreInjectApplication application;

    /**
     * The cast requires the activity's application to be a CoreInjectApplication; otherwise
     * construction throws ClassCastException.
     */
    public CustomActionBar(BaseActivity activity) {
        this.activity = activity;
        this.application = (CoreInjectApplication) activity.getApplication();
    }

    /**
     * If the activity has no support action bar this does nothing, and every view field stays
     * null.
     */
    public void onCreate() {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            onCreate(actionBar);
        }
    }

    public void onCreate(ActionBar actionBar) {
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.view_custom_actionbar);
        // Passing only DISPLAY_SHOW_CUSTOM replaces the whole option set, so the default home and
        // title parts are hidden and only the custom view shows.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBarView = actionBar.getCustomView();
        ViewParent parent = actionBarView.getParent();
        // Inside a Toolbar, zero content insets let the custom view span the full width instead of
        // leaving the default start gap.
        if (parent != null && parent instanceof Toolbar) {
			Toolbar toolbar = (Toolbar) parent;
			toolbar.setContentInsetsAbsolute(0, 0);
        }

        // The text back button and the image back button both call handleBack, so back behavior is
        // the same whichever one is visible.
        backAction = (Button) actionBarView.findViewById(R.id.actionbar_back);
        backAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });

        backActionImage = (ImageView) actionBarView.findViewById(R.id.actionbar_back_iv);
        backActionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });

        // The HOME package type swaps the text back button for the image one; for any other type
        // the layout's default visibility is kept.
        if (application.getPackType() == PackageType.HOME) {
            backAction.setVisibility(View.GONE);
            backActionImage.setVisibility(View.VISIBLE);
        }

        titleView = (TextView) actionBarView.findViewById(R.id.actionbar_title);
        titleView.setMovementMethod(ScrollingMovementMethod.getInstance());
        titleView2 = (TextView) actionBarView.findViewById(R.id.actionbar_title2);
        toolbarView = (LinearLayout) actionBarView.findViewById(R.id.actionbar_tools);
        titleView.setText(activity.getTitle());
        // The action bar text color is read once from the theme, with black as the fallback when
        // the theme leaves it undefined; onCreateOptionsMenu applies it to text buttons. recycle
        // releases the TypedArray after use.
        int[] attr = new int[] { R.attr.actionbar_text_color };
        TypedArray a = activity.obtainStyledAttributes(attr);
        textColor = a.getColor(0, Color.BLACK);
        a.recycle();
    }

    /**
     * A registered listener fully replaces the default back behavior. Without one, onBackPressed
     * is skipped while the activity is already finishing, so a repeated tap does not act twice.
     */
    void handleBack() {
        hideSoftInput();
        if (mActionBarListener != null) {
            mActionBarListener.leftClick();
        } else {
            if(!activity.isFinishing()) {
                activity.onBackPressed();
            }
        }
    }

    void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive()) {
            // A focused view is needed because its window token is what hideSoftInputFromWindow
            // requires.
            if (activity.getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Rebuilds the strip from scratch on each call. Example: a visible "Save" item without an icon
     * and a visible item with an icon give a text Button followed by an ImageButton. Items that
     * are invisible at this point get no view, so onPrepareOptionsMenu cannot show them later
     * until the strip is rebuilt.
     */
    public void onCreateOptionsMenu(Menu menu) {
        try {
            this.menu = menu;
            toolbarView.removeAllViews();
            for (int i = 0; i < menu.size(); i++) {
                MenuItem menuItem = menu.getItem(i);
                if (menuItem.isVisible()) {
                    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    Drawable icon = menuItem.getIcon();
                    if (icon == null) {
                        Button button = new Button(activity);
                        button.setText(menuItem.getTitle());
                        button.setTextColor(textColor);
                        button.setBackgroundDrawable(null);
                        button.setTag(menuItem);
                        button.setLayoutParams(lp);
                        // An item with id 0 gives a view with no id, so setMenuText and
                        // setMenuIcon can only reach items whose id is nonzero.
                        if (menuItem.getItemId() != 0) {
                            button.setId(menuItem.getItemId());
                        }
                        toolbarView.addView(button);
                        button.setOnClickListener(this);
                    } else {
                        ImageButton imageButton = new ImageButton(activity);
                        imageButton.setImageDrawable(icon);
                        imageButton.setTag(menuItem);
                        imageButton.setBackgroundDrawable(null);
                        imageButton.setLayoutParams(lp);
                        imageButton.setOnClickListener(this);
                        if (menuItem.getItemId() != 0) {
                            imageButton.setId(menuItem.getItemId());
                        }
                        toolbarView.addView(imageButton);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, such as a null toolbarView when onCreate has not run, is only logged
            // and can leave the strip partly built.
            FxLog.e(e.getMessage());
        }
    }

    /**
     * Looks the strip up lazily, but actionBarView must already exist.
     */
    public View getToolbarView(){
        if (toolbarView == null) {
            toolbarView = (LinearLayout) actionBarView.findViewById(R.id.actionbar_tools);
        }
        return toolbarView;
    }

    /**
     * Only updates visibility and enabled state for views built earlier; the menu argument itself
     * is not read.
     */
    public void onPrepareOptionsMenu(Menu menu) {
        for (int i = 0; i < toolbarView.getChildCount(); i++) {
            View child = toolbarView.getChildAt(i);
            if (child.getTag() != null && child.getTag() instanceof MenuItem) {
                MenuItem menuItem = (MenuItem) child.getTag();
                if (menuItem.isVisible()) {
                    child.setVisibility(View.VISIBLE);
                } else {
                    child.setVisibility(View.GONE);
                }
                child.setEnabled(menuItem.isEnabled());
            }
        }
    }

    /**
     * Affects only text Buttons, meaning items built without an icon; any other view or a missing
     * id is silently ignored.
     */
    public void setMenuText(int menuId, String menuText) {
        if (toolbarView != null) {
            View menuView = toolbarView.findViewById(menuId);
            if (menuView instanceof Button) {
                Button btnMenu = (Button) menuView;
                btnMenu.setText(menuText);
            }
        }
    }

    public void setMenuText(int menuId, int menuTextId) {
        if (toolbarView != null) {
            View menuView = toolbarView.findViewById(menuId);
            if (menuView instanceof Button) {
                Button btnMenu = (Button) menuView;
                btnMenu.setText(menuTextId);
            }
        }
    }

    /**
     * Affects only ImageButtons, meaning items built with an icon; any other view is ignored.
     */
    public void setMenuIcon(int menuId, Bitmap menuIcon) {
        if (toolbarView != null) {
            View menuView = toolbarView.findViewById(menuId);
            if (menuView instanceof ImageButton) {
                ImageButton imageButton = (ImageButton) menuView;
                imageButton.setImageBitmap(menuIcon);
            }
        }
    }

    public void setMenuIcon(int menuId, int iconId) {
        if (toolbarView != null) {
            View menuView = toolbarView.findViewById(menuId);
            if (menuView instanceof ImageButton) {
                ImageButton imageButton = (ImageButton) menuView;
                imageButton.setImageResource(iconId);
            }
        }
    }

    private int textColor;

    /**
     * The tagged MenuItem goes to the activity and then to every non-null support fragment,
     * whatever the activity returns, so one click can be handled in several places.
     */
    @Override
    public void onClick(View v) {
        if (activity != null) {
            activity.onOptionsItemSelected((MenuItem) v.getTag());
            List<Fragment> fragmentList = activity.getSupportFragmentManager().getFragments();
            if (fragmentList != null) {
                for (Fragment fragment : fragmentList) {
                    if (fragment != null) {
                        fragment.onOptionsItemSelected((MenuItem) v.getTag());
                    }
                }
            }
        }

    }

    public void setBackgroundColor(int color){
        actionBarView.setBackgroundColor(color);
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setTitle2(String title) {
        if (titleView2 != null) {
            titleView2.setText(title);
        }
    }
    /**
     * Unlike setTitle2 this has no null check, so it requires onCreate to have run.
     */
    public void setTitleView2Visible(boolean visible) {
        titleView2.setVisibility(visible?View.VISIBLE:View.GONE);
    }

    public void showBottomLine(boolean visible) {
        View bottomLineView = actionBarView.findViewById(R.id.bottom_line);
        bottomLineView.setVisibility(visible?View.VISIBLE:View.GONE);
    }
    
	/**
	 * 通知更新menu。
	 */
    public void invalidateOptionsMenu() {
        if (activity != null){
            ActivityCompat.invalidateOptionsMenu(activity);
        }
    }
    
    /**
     * When non-null, handleBack calls its leftClick instead of the activity's back handling;
     * setting null restores the default.
     */
    private ActionBarClickListener mActionBarListener;

    public void setActionBarListener(ActionBarClickListener listener) {
        mActionBarListener = listener;
    }

    /**
     * The back button is looked up on each call; the image back button is not changed.
     */
    public void setBackButtonText(String text) {
        if (actionBarView != null) {
            Button backBtn = (Button) actionBarView.findViewById(R.id.actionbar_back);
            if (backBtn != null) {
                backBtn.setText(text);
            }
        }
    }

    public View getActionBarView() {
        return actionBarView;
    }

    public interface ActionBarClickListener {

        /**
         * ActionBar左侧区域点击回调
         */
        void leftClick();
    }
}
