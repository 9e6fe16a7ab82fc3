package com.taobao.tixel.pifoundation.arch;

import android.content.Context;

/**
 * The presenter base of whole pages; see {@link BasePresenter2}.
 */
public abstract class BasePagePresenter extends BasePresenter2 {

    public BasePagePresenter(Context context) {
        super(context);
    }
}
