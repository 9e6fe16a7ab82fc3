package com.taobao.tixel.pifoundation.arch;

import android.content.Context;

/**
 * The presenter base the pages extend; the lifecycle and scope work is in {@link BasePresenter2}.
 */
public abstract class BasePresenter extends BasePresenter2 {

    public BasePresenter(Context context) {
        super(context);
    }
}
