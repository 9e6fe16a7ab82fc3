/*
 * Handles a successful Tmall SSO token fetch. It records a GetTokenSuccess tracking event and
 * launches Tmall with the received token, the stored bizSource and false as the last argument.
 */
package com.taobao.login4android.jsbridge;

import com.ali.user.mobile.log.UserTrackAdapter;
import com.taobao.login4android.login.TmallSsoLogin;

class TmallSsoSuccessRunnable implements Runnable {
    final TmallSsoTokenCallback tokenCallback;
    final String token;

    TmallSsoSuccessRunnable(TmallSsoTokenCallback tmallSsoTokenCallback, String str) {
        this.tokenCallback = tmallSsoTokenCallback;
        this.token = str;
    }

    @Override
    public void run() {
        UserTrackAdapter.sendUT("Page_JumpLogin", "GetTokenSuccess");
        TmallSsoLogin.getInstance().launchTMall(this.tokenCallback.context, this.token, this.tokenCallback.bizSource, false);
        // The caller's callback is optional and is notified only after launchTMall returns.
        if (this.tokenCallback.callback != null) {
            this.tokenCallback.callback.onSuccess();
        }
    }
}
