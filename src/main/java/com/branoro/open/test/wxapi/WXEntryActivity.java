/*
 * Supplies a WeChat callback entry activity whose behaviour comes entirely from the Umeng social
 * library's callback activity.
 */
package com.branoro.open.test.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
