/*
 * Activity whose presenter is a TopicVideoPlayPresenter, built from the launching intent's
 * top_videos and position extras.
 */
package com.taobao.tixel.magicwand.business.topic;

import android.content.Context;

import com.taobao.tixel.magicwand.business.topdetail.GoodTopVideosInfo;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.pifoundation.arch.BasePresenterActivity;

import kotlin.Metadata;

@Metadata
public final class TopicVideoPlayActivity extends BasePresenterActivity {

   @Override
   public BasePresenter2 createPresenter() {
      return (BasePresenter2)this.createTopicPresenter();
   }

   /**
    * createPresenter delegates here, so a subclass can override this to supply a different topic
    * presenter.
    */
   protected TopicVideoPlayPresenter createTopicPresenter() {
      Context context = (Context)this;
      // Null when the intent has no top_videos extra; it is passed on to the presenter without a
      // check.
      GoodTopVideosInfo videosInfo = (GoodTopVideosInfo)this.getIntent().getSerializableExtra("top_videos");
      // Defaults to 0 when the extra is absent.
      int position = this.getIntent().getIntExtra("position", 0);
      return new TopicVideoPlayPresenter(context, videosInfo, position);
   }
}
