/*
 * Runnable that, on each run, adds one to the guide view's count through the view's static
 * getCount and setCount accessors.
 */
package com.taobao.tixel.magicwand.business.topdetail;

import kotlin.Metadata;

@Metadata
final class SlideGuideRunnable implements Runnable {
   final TopVideoSlideGuideView guideView;

   SlideGuideRunnable(TopVideoSlideGuideView guideView) {
      this.guideView = guideView;
   }

   @Override
   public final void run() {
      TopVideoSlideGuideView guideView = this.guideView;
      TopVideoSlideGuideView.setCount(guideView, TopVideoSlideGuideView.getCount(guideView) + 1);
   }
}
