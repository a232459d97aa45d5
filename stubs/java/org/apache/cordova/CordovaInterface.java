// Stand-in for Apache Cordova's CordovaInterface (3.x-style API with getWebActivity()): what a
// plugin may ask of the screen that hosts its web view.
package org.apache.cordova;

import android.app.Activity;
import android.content.Intent;

public interface CordovaInterface {

    /** Starts an activity whose result goes to the plugin's onActivityResult. */
    void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode);

    /** Names the plugin that gets the next activity result. */
    void setActivityResultCallback(CordovaPlugin plugin);

    /** The activity that shows the web view. */
    Activity getWebActivity();
}
