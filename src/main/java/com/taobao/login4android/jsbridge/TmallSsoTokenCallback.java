/*
 * Receives the outcome of an internal token request for a Tmall jump and keeps the context,
 * bizSource and optional callback that the two runnables read back. Both outcomes are handed to
 * MainThreadExecutor rather than handled on the calling thread.
 */
package com.taobao.login4android.jsbridge;

import android.content.Context;

import com.ali.user.mobile.model.CommonCallback;
import com.ali.user.mobile.utils.MainThreadExecutor;
import com.taobao.login4android.login.InternalTokenCallback;

final class TmallSsoTokenCallback implements InternalTokenCallback {
    final Context context;
    final String bizSource;
    final CommonCallback callback;

    TmallSsoTokenCallback(Context context, String str, CommonCallback commonCallback) {
        this.context = context;
        this.bizSource = str;
        this.callback = commonCallback;
    }

    @Override
    public void onSucess(String str) {
        MainThreadExecutor.execute(new TmallSsoSuccessRunnable(this, str));
    }

    /**
     * The failure code and message are dropped, because the fail runnable needs only the stored
     * fields.
     */
    @Override
    public void onFail(String str, String str2) {
        MainThreadExecutor.execute(new TmallSsoFailRunnable(this));
    }
}
