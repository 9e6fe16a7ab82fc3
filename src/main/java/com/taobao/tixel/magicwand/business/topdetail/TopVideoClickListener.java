/*
 * Click handler that forwards every click to TopVideoView.onCollectClick for the view it was built
 * with.
 */
package com.taobao.tixel.magicwand.business.topdetail;

import android.view.View;

import kotlin.Metadata;

@Metadata
final class TopVideoClickListener implements View.OnClickListener {
   final TopVideoView view;

   TopVideoClickListener(TopVideoView view) {
      this.view = view;
   }

   @Override
   public final void onClick(View clicked) {
      TopVideoView.onCollectClick(this.view);
   }
}
