/*
 * Declares the callbacks the hosting screen supplies to MideaCommonPlugin, which casts its Cordova
 * interface to this type and forwards menu, title, float, exit, back, statistics, logout and
 * web-login requests to it.
 */
package com.branoro.plugin;

import java.util.HashMap;

public interface MideaCommonListener {
    // Menu事件
    public void showMenu();

    //显示标题
    public void showTitle();

    //隐藏标题
    public void hideTitle();

    // 显示悬浮窗
    public void showFloat();

    // 隐藏悬浮窗
    public void hideFloat();

    // 退出
    public void exit();

    //回退事件
    public void goBack();

    //统计事件
    public void umengEvent(HashMap<String, String> value, int duration);

    //退出登录
    public void logout();
    //H5登录回调
    public void h5LoginCallBack(String result);
}
