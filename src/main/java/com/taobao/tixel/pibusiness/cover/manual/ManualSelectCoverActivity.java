/*
 * Hosts a single-screen media picker whose presenter closes the activity once a picture is chosen.
 * createPresenter hands back the manual presenter. Results coming back from another screen with
 * request code 3 go to that presenter's syncSelection, which may finish this activity with the
 * chosen image.
 */
package com.taobao.tixel.pibusiness.cover.manual;

import android.content.Intent;

import androidx.annotation.Nullable;

import com.taobao.tixel.pibusiness.common.base.BaseBusinessActivity;
import com.taobao.tixel.pibusiness.select.base.model.bean.BaseLocalMediaBean;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;

public class ManualSelectCoverActivity extends BaseBusinessActivity {


    @Override
    protected BasePresenter2 createPresenter() {
        return createManualPresenter();
    }

    /**
     * Subclasses can override this to supply a different ManualSelectPresenter; createPresenter
     * calls it.
     */
    protected ManualSelectPresenter createManualPresenter() {
        return new ManualSelectPresenter(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Canceled results, or ones without data, are dropped. The cast below assumes presenter is
        // the one built by createManualPresenter.
        if (RESULT_OK == resultCode && data != null) {
            if (requestCode == 3
            ) {
                ((ManualSelectPresenter) presenter)
                        .syncSelection(data.getParcelableExtra("media_info"),
                                data.getBooleanExtra("is_select_media", false));

            }
        }
    }
}
