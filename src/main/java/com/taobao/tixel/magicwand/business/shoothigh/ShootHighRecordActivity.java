/*
 * Activity hosting the HD record page: it builds its presenter from intent extras and passes
 * activity results to that presenter after the base class has handled them.
 */
package com.taobao.tixel.magicwand.business.shoothigh;

import android.content.Intent;

import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.pifoundation.arch.BasePresenterActivity;

/**
 * 高清拍摄录制页面
 */
public final class ShootHighRecordActivity extends BasePresenterActivity {

    @Override
    public BasePresenter2 createPresenter() {
        // If an extra is missing, the request code, the maximum duration and the scene each
        // default to zero.
        int requestCode = getIntent().getIntExtra("requestCode", 0);
        long defaultMaxDuration = getIntent().getLongExtra("duration", 0);
        ShootHighPresenter presenter = new ShootHighPresenter(this,
                getIntent().getIntExtra("scene", 0),
                requestCode,
                defaultMaxDuration);
        return presenter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // The super call runs first; the cast expects presenter to be the ShootHighPresenter
        // returned by createPresenter.
        super.onActivityResult(requestCode, resultCode, data);
        ((ShootHighPresenter) presenter).onActivityResult(requestCode, resultCode, data);
    }
}
