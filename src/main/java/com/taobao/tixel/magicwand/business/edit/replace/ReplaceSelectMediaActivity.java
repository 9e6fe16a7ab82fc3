/*
 * Hosts a single-choice picker for replacing one clip. It builds a ReplaceSelectPresenter with the
 * camera entry hidden and the album title shown, and takes the minimum video length from the
 * caller's "key_limit_duration" extra. Results from screens it launched go back to that presenter:
 * request code 3 carries a changed local media item, and code 8 carries a cropped sub-video.
 */
package com.taobao.tixel.magicwand.business.edit.replace;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.tixel.magicwand.business.select.base.SelectConfig;
import com.taobao.tixel.magicwand.business.select.base.model.bean.BaseLocalMediaBean;
import com.taobao.tixel.magicwand.business.templatedetail.bean.SubVideoBean;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.pifoundation.arch.BasePresenterActivity;

public class ReplaceSelectMediaActivity extends BasePresenterActivity {
	@NonNull
	@Override
	protected BasePresenter2 createPresenter() {
		return createReplacePresenter();
	}

	@NonNull
	protected ReplaceSelectPresenter createReplacePresenter() {
		SelectConfig selectConfig = new SelectConfig().setShowCamera(false).setShowAlbumTitle(true);
		// Defaults to 0 when the caller passes no limit, so the presenter rejects no non-negative
		// duration as too short.
		selectConfig.setMinDurationMs(getIntent().getLongExtra("key_limit_duration", 0L));
		return new ReplaceSelectPresenter(this, selectConfig);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		if (data == null) {
			return;
		}
		// Cancelled results and results without data returned above, so both branches can read
		// extras from data directly.
		if (requestCode == 3) {
			ReplaceSelectPresenter collectionPresenter = (ReplaceSelectPresenter) presenter;
			collectionPresenter.onLocalMediaChanged((BaseLocalMediaBean) data.getParcelableExtra("media_info"), data.getBooleanExtra("is_select_media", false));
		}else if(requestCode == 8) {
			ReplaceSelectPresenter collectionPresenter = (ReplaceSelectPresenter) presenter;
			collectionPresenter.onSubVideoEdited((SubVideoBean)data.getSerializableExtra("video_edit_data"));
		}
	}
}
