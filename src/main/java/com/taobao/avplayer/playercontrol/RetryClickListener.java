/*
 * Retry tap handler: with no network it re-shows the no-network error. Otherwise it clears the
 * error-shown flag so showLoading is not suppressed, asks the video to retry and shows the
 * spinner.
 */
package com.taobao.avplayer.playercontrol;

import android.view.View;

import com.taobao.avplayer.utils.NetworkUtils;
import com.taobao.avsdk.res.R;

class RetryClickListener implements View.OnClickListener {
  final VideoNoticeController mOwner;

  RetryClickListener(VideoNoticeController owner) {
    mOwner = owner;
  }

  @Override
  public void onClick(View view) {
    if (!NetworkUtils.isNetworkAvailable(mOwner.mContext.getActivity())) {
      mOwner.showErrorMessage(mOwner.mContext.getActivity().getString(R.string.tbavsdk_nonetwork_error_state));
    } else {
      mOwner.mErrorShown = false;
      mOwner.mContext.getVideo().retryVideo();
      mOwner.showLoading();
    }
  }
}
