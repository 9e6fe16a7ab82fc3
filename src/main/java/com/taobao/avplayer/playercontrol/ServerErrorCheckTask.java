package com.taobao.avplayer.playercontrol;

import com.taobao.avsdk.res.R;

class ServerErrorCheckTask implements Runnable {
  final VideoNoticeController mOwner;

  ServerErrorCheckTask(VideoNoticeController owner) {
    mOwner = owner;
  }

  @Override
  public void run() {
    // only report the server error while the video is in state 3 (or its state is unknown)
    if (mOwner.mContext == null || mOwner.mContext.getVideo() == null || mOwner.mContext.getVideo().getVideoState2() == 3) {
      // A null context passes the check above but shows nothing. A hidden error view or disabled
      // retry also suppresses the message.
      if (mOwner.mContext != null) {
        mOwner.showErrorMessage(mOwner.mContext.getActivity().getString(R.string.dw_tbavsdk_video_error_for_server));
      }
    }
  }
}
