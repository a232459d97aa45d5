// Stand-in for the Umeng social SDK's configuration (com.umeng.socialize.bean.SocializeConfig).
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

    /**
     * The handler whose sign-in screen answers with this request code; this stand-in starts no
     * sign-in screen, so no handler waits for a result.
     */
    public UMSsoHandler getSsoHandler(int requestCode) {
        // The SDK's returns the handler registered for it.
        return null;
    }
}
