/*
 * Hosts a single-item media picker whose presenter is built with the media_type extra from the
 * launching intent. After creation, it forwards the key_limit_duration extra, or -1 if absent, as
 * the minimum duration. When a screen started with request code 3 returns RESULT_OK with
 * is_select_media true, the returned bean's media path goes to the presenter, which sets it as
 * this activity's result and finishes.
 */
package com.taobao.tixel.magicwand.business.select.single;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.taobao.tixel.magicwand.business.select.base.model.bean.BaseLocalMediaBean;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.pifoundation.arch.BasePresenterActivity;

public class SingleSelectMediaActivity extends BasePresenterActivity {
    private int getMediaType() {
        return  getIntent().getIntExtra("media_type", 0);
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return createSingleSelectPresenter();
    }

    protected SingleSelectPresenter createSingleSelectPresenter() {
        return new SingleSelectPresenter(this, getMediaType());
    }

    @Override
    protected void onActivityResult(final int  requestCode, final int  resultCode, @Nullable Intent  data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 3 && data != null && data.getBooleanExtra("is_select_media", false)) {
            BaseLocalMediaBean mediaInfo = data.getParcelableExtra("media_info");
            ((SingleSelectPresenter) presenter).returnMediaPath(mediaInfo.mediaPath);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (presenter != null) {
            ((SingleSelectPresenter) presenter).setLimitDuration(getIntent().getLongExtra("key_limit_duration", -1));
        }
    }
}
