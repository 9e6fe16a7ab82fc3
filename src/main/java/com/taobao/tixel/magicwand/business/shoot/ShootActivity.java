/*
 * Hosts a ShootPage presenter and routes results from other screens to it by request code. Code 1
 * delivers edited text with its id, 5 a recorded file path, 2 an imported media path, and 8 an
 * updated sub-video. Results other than RESULT_OK are dropped.
 */
package com.taobao.tixel.magicwand.business.shoot;

import android.content.Intent;

import com.taobao.tixel.magicwand.business.templatedetail.bean.SubVideoBean;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.pifoundation.arch.BasePresenterActivity;

public class ShootActivity extends BasePresenterActivity {

    @Override
    protected BasePresenter2 createPresenter() {
        // Returns whatever createPresenter17 builds, so overriding that method changes the
        // presenter.
        return createPresenter17();
    }

    protected ShootPage createPresenter17() {
        return new ShootPage(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode != RESULT_OK)
            return;

        // Unmatched codes are ignored, as are code 1 without data and code 5 without extras.
        if (requestCode == 1 && data != null) {
            // A missing text id defaults to 0.
            int textId = data.getIntExtra("video_edit_text_id", 0);
            String text = data.getStringExtra("video_edit_text");
            ((ShootPage) presenter).forwardToView(textId, text);
        } else if (requestCode == 5 && data != null && data.getExtras() != null) {
            ((ShootPage) presenter).onRecordedFromCamera(data.getExtras().getString("record_output_path"));
        } else if (requestCode == 2) {
            String localPath = data.getStringExtra("media_path");
            ((ShootPage) presenter).onImportedFromGallery(localPath);
        }
        else if (requestCode == 8) {
            ((ShootPage) presenter).updateSubVideo((SubVideoBean)data.getSerializableExtra("video_edit_data"));
        }
    }

}
