// Stand-in for the Umeng social SDK's sign-in and share service
// (com.umeng.socialize.controller.UMSocialService): a plain stand-in with no platform behind it,
// so every sign-in answers that no account is signed in and no user information is had.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.Map;

public class UMSocialService {

    private final SocializeConfig config = new SocializeConfig();

    public SocializeConfig getConfig() {
        return config;
    }

    /** Starts a sign-in; it completes with no uid, as no account is signed in. */
    public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
        // Called before returning. The SDK's answers later, after its sign-in screen.
        listener.onStart(platform);
        listener.onComplete(new Bundle(), platform);
    }

    /** Asks for the signed-in user's information; there is none (a status other than 200). */
    public void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
        listener.onStart();
        listener.onComplete(404, (Map<String, Object>) null);
    }
}
