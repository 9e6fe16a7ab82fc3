/*
 * Exposes a BaseActivity's mTaopaiParams field for injection and declares binding a BaseActivity
 * as an Activity.
 */
package com.taobao.taopai.business;

import android.app.Activity;

import com.taobao.taopai.business.common.BaseActivity;
import com.taobao.taopai.business.common.model.TaopaiParams;

abstract class BaseActivityModule {
    static TaopaiParams getParams(BaseActivity activity) {
        return activity.mTaopaiParams;
    }

    public abstract Activity toActivity(BaseActivity activity);
}
