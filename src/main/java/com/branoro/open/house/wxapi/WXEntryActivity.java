package com.branoro.open.house.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/***************************************************************
 * Description : 微信登录
 ***************************************************************/
public class WXEntryActivity extends WXCallbackActivity {

}
