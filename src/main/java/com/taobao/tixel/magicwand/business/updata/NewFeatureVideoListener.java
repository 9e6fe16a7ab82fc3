/*
 * Player listener that, once media starts, hides the NewFeatureVideoView's cover image through
 * VideoPlayHelper. Every other event falls through to EmptyPlayerListener.
 */
package com.taobao.tixel.magicwand.business.updata;

import android.view.View;

import com.taobao.tixel.magicwand.common.player.EmptyPlayerListener;

import kotlin.Metadata;

@Metadata
public final class NewFeatureVideoListener extends EmptyPlayerListener {
   final NewFeatureVideoView view;

   @Override
   public void onMediaStart() {
      VideoPlayHelper.INSTANCE.hideCover((View) NewFeatureVideoView.getCoverImage(this.view));
   }

   NewFeatureVideoListener(NewFeatureVideoView view) {
      super();
      this.view = view;
   }
}
