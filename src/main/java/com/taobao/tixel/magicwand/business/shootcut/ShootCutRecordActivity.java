/*
 * Activity that builds a ShootCutRecordPresenter bound to itself when the base activity asks for
 * its presenter.
 */
package com.taobao.tixel.magicwand.business.shootcut;

import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.pifoundation.arch.BasePresenterActivity;

@kotlin.Metadata
public final class ShootCutRecordActivity extends BasePresenterActivity {
    /**
     * Returns the concrete presenter type, while createPresenter hands the same object back as the
     * base type.
     */
    protected ShootCutRecordPresenter createRecordPresenter() {
        return new ShootCutRecordPresenter(this);
    }

    @Override // com.taobao.tixel.pifoundation.arch.BasePresenterActivity
    public BasePresenter2 createPresenter() {
        return createRecordPresenter();
    }
}
