/*
 * Handles a failed Tmall SSO token fetch. It records a GetTokenFail tracking event, calls
 * onSuccess on the caller's callback if there is one, and then launches Tmall with true as the
 * last argument.
 */
package com.taobao.login4android.jsbridge;

import com.ali.user.mobile.log.UserTrackAdapter;
import com.taobao.login4android.login.TmallSsoLogin;

class TmallSsoFailRunnable implements Runnable {
    final TmallSsoTokenCallback tokenCallback;

    TmallSsoFailRunnable(TmallSsoTokenCallback tmallSsoTokenCallback) {
        this.tokenCallback = tmallSsoTokenCallback;
    }

    @Override
    public void run() {
        UserTrackAdapter.sendUT("Page_JumpLogin", "GetTokenFail");
        // Unlike the success path, the caller's callback runs before Tmall is launched.
        if (this.tokenCallback.callback != null) {
            this.tokenCallback.callback.onSuccess();
        }
        // Without a token, Tmall is still launched with an empty one
        TmallSsoLogin.getInstance().launchTMall(this.tokenCallback.context, "", this.tokenCallback.bizSource, true);
    }
}
