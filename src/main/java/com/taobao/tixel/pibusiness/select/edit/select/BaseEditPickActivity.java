/*
 * Activity with a black status bar whose presenter is a BaseEditPickPresenter built by
 * createPresenter42. Activity results reach that presenter only when they come back as RESULT_OK.
 */
package com.taobao.tixel.pibusiness.select.edit.select;

import android.content.Intent;
import android.graphics.Color;

import com.taobao.tixel.pibusiness.common.base.BaseBusinessActivity;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;

public final class BaseEditPickActivity extends BaseBusinessActivity {

    @Override
    public BasePresenter2 createPresenter() {
        return createPresenter42();
    }

    @Override
    protected int getStatusBarColor() {
        return Color.BLACK;
    }

    protected BaseEditPickPresenter createPresenter42() {
        return new BaseEditPickPresenter(this, 0, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK, such as a cancelled pick, return here and never reach
        // the presenter.
        if (resultCode != RESULT_OK) {
            return;
        }
        // The cast holds because createPresenter always returns the object made by
        // createPresenter42.
        BaseEditPickPresenter presenter = (BaseEditPickPresenter) this.presenter;
        presenter.onActivityResult(requestCode, resultCode, data);
    }
}
