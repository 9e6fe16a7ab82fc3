/*
 * Click handler built around one VideoInfo, so each item's view sends its own video to the
 * callback's onFollowCut when tapped.
 */
package com.taobao.tixel.magicwand.business.topdetail;

import android.view.View;

import kotlin.Metadata;

@Metadata
final class ItemClickListener implements View.OnClickListener {
   final TopVideoView.Callback listener;
   final VideoInfo info;

   ItemClickListener(TopVideoView.Callback listener, VideoInfo info) {
      this.listener = listener;
      this.info = info;
   }

   @Override
   public final void onClick(View view) {
      // The view argument is ignored; the video comes from the one captured at construction.
      this.listener.onFollowCut(this.info);
   }
}
