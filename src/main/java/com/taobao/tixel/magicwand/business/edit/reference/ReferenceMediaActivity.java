/*
 * Activity whose presenter is a ReferencePickPresenter; createPresenter delegates to
 * createPresenter3 so that a subclass can swap in another picker presenter.
 */
package com.taobao.tixel.magicwand.business.edit.reference;

import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.pifoundation.arch.BasePresenterActivity;

public class ReferenceMediaActivity extends BasePresenterActivity {

    @Override
    protected BasePresenter2 createPresenter() {
        return createPresenter3();
    }
    protected ReferencePickPresenter createPresenter3() {
        return new ReferencePickPresenter(this);
    }
}
