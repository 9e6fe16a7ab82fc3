// Stand-in for outside code: the single-sign-on SDK's result listener, written from its callers.
package com.taobao.android.sso.v2.launch;

import android.content.Intent;

import com.taobao.android.sso.v2.launch.exception.SSOException;

/** Told how a single-sign-on attempt ended. */
public interface ILoginListener {
    void onSuccess(Intent intent);

    void onFail(SSOException e);
}
