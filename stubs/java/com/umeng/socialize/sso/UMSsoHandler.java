// Stand-in for the Umeng social SDK's sign-in handler (com.umeng.socialize.sso.UMSsoHandler): a
// platform's sign-in; with no platform behind it, it starts no screen and waits for no answer.
package com.umeng.socialize.sso;

import android.content.Context;
import android.content.Intent;

public abstract class UMSsoHandler {

    protected UMSsoHandler(Context context, String appId, String appKey) {
    }

    /** Offers this platform's sign-in; nothing is offered in this stand-in. */
    public void addToSocialSDK() {
    }

    /** Takes the sign-in screen's answer; none is ever started here. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
