package com.taobao.taopai.base;

import android.content.Context;
import android.view.View;

/**
 * A part of a page with its own view and lifecycle: created, entered and left as its page is
 * shown and hidden, then destroyed.
 */
public abstract class BasePresenter {

    public final Context mContext;

    public BasePresenter(Context context) {
        mContext = context;
    }

    public abstract View getView();

    public void performCreate() {
    }

    public void performEnterScope() {
    }

    public void performExitScope() {
    }

    public void performDestroy() {
    }
}
