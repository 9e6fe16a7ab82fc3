/*
 * Holds single-select logic for replacing a clip. A video shorter than the configured minimum gets
 * a toast and nothing else. A long-enough video opens the crop screen with request code 8, and the
 * edited result that arrives in onSubVideoEdited finishes the host activity. Any other item
 * finishes at once. finishWithResult returns media_path, start_time and video_duration with
 * RESULT_OK and closes the activity.
 */
package com.taobao.tixel.magicwand.business.edit.replace;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.select.base.SelectConfig;
import com.taobao.tixel.magicwand.business.select.base.SelectPresenter;
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalMediaShowBean;
import com.taobao.tixel.magicwand.business.templatedetail.bean.SubVideoBean;
import com.taobao.tixel.magicwand.common.navigation.Navigator;
import com.taobao.tixel.util.ToastUtils;

public class ReplaceSelectPresenter extends SelectPresenter {
	/**
	 * Length of the last selected video, kept so onSubVideoEdited can report it after the crop
	 * screen returns. It is set before the length check, so a rejected video also updates it.
	 */
	private long videoDurationMs;

	public ReplaceSelectPresenter(@NonNull Context context, @NonNull SelectConfig config) {
		super(context, config);
	}

	@Override
	public boolean isMultiSelect() {
		return false;
	}

	@Override
	public void selectItem(@NonNull LocalMediaShowBean item) {
		if (item.isVideo()) {
			videoDurationMs = item.getDuration();
			if (videoDurationMs < config.getMinDurationMs()) {
				ToastUtils.toastShowOnceResId(mContext, R.string.video_duration_not_enough);
				return;
			}
			SubVideoBean subVideoBean = new SubVideoBean();
			subVideoBean.mSelectPath = item.localMediaBean.mediaPath;
			// The crop window is the configured minimum length, not the full video length.
			subVideoBean.mDurationMs = config.getMinDurationMs();
			Navigator.openVideoCropWithReplace(mContext,subVideoBean,false,8);
		} else {
			// Non-video items report a start of 0 and the fixed 3000000 as their duration.
			finishWithResult(item.localMediaBean.mediaPath, 0L, 3000000L);
		}
	}


  /**
   * Ignores a null bean. Otherwise it pairs the cropped start time with the duration stored when
   * the video was picked.
   */
  void onSubVideoEdited(SubVideoBean subVideoBean){
  	if(subVideoBean!=null) {
		finishWithResult(subVideoBean.mSelectPath, subVideoBean.mStartTimeMs, videoDurationMs);
	}
	}

	private void finishWithResult(String mediaPath,long startTime,long videoDurationMs) {
		Intent intent = new Intent();
		intent.putExtra("media_path", mediaPath);
		intent.putExtra("start_time",startTime);
		intent.putExtra("video_duration",videoDurationMs);
		((Activity) mContext).setResult(Activity.RESULT_OK, intent);
		((Activity) mContext).finish();
	}



}
