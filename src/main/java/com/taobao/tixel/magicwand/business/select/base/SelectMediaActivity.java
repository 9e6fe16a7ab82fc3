/*
 * Hosts the media picker. It builds a SelectPresenter from the SelectConfig in the
 * "media_select_config" extra, or from null when that extra is absent. Activity results come back
 * to the presenter: preview results (request 3) update an item's selected state, and capture
 * results (request 5) add a new video or photo. Any result other than RESULT_OK is ignored.
 */
package com.taobao.tixel.magicwand.business.select.base;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.taobao.tixel.magicwand.business.select.base.model.bean.BaseLocalMediaBean;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.pifoundation.arch.BasePresenterActivity;

import java.io.Serializable;

public class SelectMediaActivity extends BasePresenterActivity {

    private SelectConfig getSelectConfig() {
        Serializable serializable = getIntent().getSerializableExtra("media_select_config");
        if (serializable == null) {
            return null;
        }
        // The cast throws ClassCastException if the extra holds a different Serializable type.
        return (SelectConfig) serializable;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return createMediaPresenter();
    }

    @Override
    protected int getNavigationBarColor() {
        return Color.BLACK;
    }

    /**
     * Subclasses can override this, but the result handling below casts the presenter to
     * SelectPresenter.
     */
    protected SelectPresenter createMediaPresenter() {
        return new SelectPresenter(this, getSelectConfig());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Returning early for cancelled results means data is read only when the result is
        // RESULT_OK.
        if (RESULT_OK != resultCode) {
            return;
        }

        boolean isVideo;
        String path;
        switch (requestCode) {
            // preview result
            case 3:
                // Request 3 is the code passed when a preview is opened from the picker.
                BaseLocalMediaBean mediaBean = data.getParcelableExtra("media_info");
                boolean isSelectMedia = data.getBooleanExtra("is_select_media", false);
                ((SelectPresenter) presenter).onLocalMediaChanged(mediaBean, isSelectMedia);
                break;
            case 5:
                path = data.getStringExtra("record_output_path");
                long duration2 = data.getLongExtra("record_video_duration", 0);
                // No recorded video path means the result is a photo, so the path comes from
                // "IMAGE_PATH" instead. The duration then keeps whatever the extra held,
                // defaulting to 0.
                if (TextUtils.isEmpty(path)) {
                    path = data.getStringExtra("IMAGE_PATH");
                    isVideo = false;
                } else {
                    isVideo = true;
                }
                ((SelectPresenter) presenter).addMedia(path, duration2, isVideo);
                break;
            default:
                break;
        }
    }
}
