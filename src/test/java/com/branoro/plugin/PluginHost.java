package com.branoro.plugin;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** A web screen hosting the plugins, recording what they ask of it. */
public class PluginHost extends CordovaActivity implements MideaCommonListener {

    public final List<String> calls = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        setContentView(appView);
    }

    public CordovaWebView webView() {
        return appView;
    }

    public void showMenu() { calls.add("showMenu"); }

    public void showTitle() { calls.add("showTitle"); }

    public void hideTitle() { calls.add("hideTitle"); }

    public void showFloat() { calls.add("showFloat"); }

    public void hideFloat() { calls.add("hideFloat"); }

    public void exit() { calls.add("exit"); }

    public void goBack() { calls.add("goBack"); }

    public void umengEvent(HashMap<String, String> value, int duration) { calls.add("umengEvent " + value + " " + duration); }

    public void logout() { calls.add("logout"); }

    public void h5LoginCallBack(String result) { calls.add("h5LoginCallBack " + result); }
}
