/*
 * Uploader configuration that reports the logged-in user. getUserId returns Login's user id while
 * the session is valid and otherwise falls back to com.brinoro.b.c's own getUserId, checked on
 * every call.
 */
package com.taobao.tixel.magicwand.common.startup;

import android.content.Context;

import com.taobao.login4android.Login;

class UploaderConfig extends com.brinoro.b.c {
    final UploaderInit owner;

    UploaderConfig(final UploaderInit owner, final Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public String getUserId() {
        String userId;
        if (Login.checkSessionValid()) {
            userId = Login.getUserId();
        } else {
            userId = super.getUserId();
        }
        return userId;
    }
}
