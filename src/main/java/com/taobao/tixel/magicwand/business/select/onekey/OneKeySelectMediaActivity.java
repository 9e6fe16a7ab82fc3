/*
 * Hosts the one-key selection page and creates OneKeySelectPage as its presenter. When a launched
 * screen returns with request code 3 and RESULT_OK, it passes the returned media bean and its
 * selected flag back to that page.
 */
package com.taobao.tixel.magicwand.business.select.onekey;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.taobao.tixel.magicwand.business.select.base.model.bean.BaseLocalMediaBean;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.pifoundation.arch.BasePresenterActivity;

public class OneKeySelectMediaActivity extends BasePresenterActivity {

    @Override
    protected BasePresenter2 createPresenter() {
        return createOneKeySelectPage();
    }

    /**
     * Subclasses can override this to supply a different page, and createPresenter uses whatever
     * it returns.
     */
    protected OneKeySelectPage createOneKeySelectPage() {
        return new OneKeySelectPage(this);
    }

    @Override
    protected void onActivityResult(final int  requestCode, final int  resultCode, @Nullable Intent  data) {
        if (resultCode == Activity.RESULT_OK && data != null && requestCode == 3) {
            BaseLocalMediaBean mediaInfo = data.getParcelableExtra("media_info");
            boolean isSelectMedia = data.getBooleanExtra("is_select_media", false);
            ((OneKeySelectPage)presenter).onLocalMediaChanged(mediaInfo, isSelectMedia);
        }
    }
}
