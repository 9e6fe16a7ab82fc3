/*
 * One video page. bind shows the cover image and arms the play button. A play tap makes
 * setupPlayer create a MediaPlayCenter, add its view to the container, and give the container its
 * own drag and click handling. releaseVideo removes the player and hides the container; it runs
 * from recycle and when the container detaches from the window. onShow and onRestore hide and
 * restore the cover and play button around a pull-down drag.
 */
package com.taobao.qui.component.mediaPreview.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taobao.mediaplay.MediaPlayCenter;
import com.taobao.mediaplay.MediaType;
import com.taobao.qui.QuiResources;
import com.taobao.qui.component.mediaPreview.model.MediaInfo;
import com.taobao.qui.media.preview.widget.PullDownTouchListener;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;

public class VideoViewHolder extends MediaViewHolder{
    FrameLayout videoContainer;
    ImageView playButton;
    /**
     * Non-null only between setupPlayer and releaseVideo; VideoPlayClickListener checks it to
     * ignore repeated taps.
     */
    MediaPlayCenter mMediaPlayCenter;
    TUrlImageView coverImage;

    VideoViewHolder(View view, Context mContext, boolean pullDownEnabled) {
        super(view,mContext,pullDownEnabled);
        videoContainer = (FrameLayout) view.findViewById(QuiResources.id.video_container);
        // Registered once in the constructor, so it stays in force each time this view is reused.
        videoContainer.addOnAttachStateChangeListener(new VideoDetachListener(this));
        playButton = (ImageView)view.findViewById(QuiResources.id.video_play_btn);
        coverImage = (TUrlImageView) view.findViewById(QuiResources.id.preview_cover_pic);
    }

    final void setupPlayer(MediaPreviewPagerAdapter.PullDismissListener pullListener, View.OnClickListener listener) {
        // Without the container, no player is created.
        if (videoContainer == null) {
            return;
        }
        mMediaPlayCenter = new MediaPlayCenter(mContext);
        mMediaPlayCenter.setNeedPlayControlView(true);
        mMediaPlayCenter.setMediaType(MediaType.VIDEO);
        mMediaPlayCenter.setConfigGroup("DW");
        mMediaPlayCenter.setNeedPlayControlView(true);
        mMediaPlayCenter.setMediaSource("CDNVideo");
        mMediaPlayCenter.setPlayerType(3);
        mMediaPlayCenter.setBusinessId("Video");
        mMediaPlayCenter.setBizCode("qn_video");
        mMediaPlayCenter.setScenarioType(2);
        View view = mMediaPlayCenter.getView();
        // -1 for both sizes is MATCH_PARENT, so the player fills the container.
        videoContainer.addView(view, new FrameLayout.LayoutParams(-1, -1));
        // The container gets its own pull-down handler with springback false, apart from the one
        // on the cover.
        if(pullDownEnabled){
            PullDownTouchListener pullDownTouchListener = createDragHandler(pullListener, videoContainer, false);
            videoContainer.setOnTouchListener(pullDownTouchListener);
        }
        // The adapter's ItemActionListener arrives here as a plain OnClickListener, so a tap on
        // the player view calls its onClick, not onItemClick.
        if (listener != null) {
            videoContainer.setOnClickListener(listener);
        }
        // Made visible last; onShow and onRestore only touch the cover when this container is
        // visible.
        videoContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void bind(List<MediaInfo> mediaList, int position, MediaPreviewPagerAdapter.PullDismissListener pullListener, MediaPreviewPagerAdapter.ItemActionListener actionListener) {
        MediaInfo mediaInfo = mediaList.get(position);
        // With no cover URL the cover is left as it was; recycle clears it with a null URL.
        if(mediaInfo != null && !TextUtils.isEmpty(mediaInfo.getCoverUrl())) {
            coverImage.setPhenixOptions(new com.taobao.uikit.extend.feature.image.h().lK(true));
            coverImage.setImageUrl(mediaInfo.getCoverUrl());
        }
        // A new play listener on each bind captures this position's MediaInfo.
        playButton.setOnClickListener(new VideoPlayClickListener(this,pullListener,actionListener,mediaInfo));
        super.bind(mediaList, position, pullListener, actionListener);
    }

    @Override
    public void recycle() {
        // The player is released when the adapter destroys the page.
        releaseVideo();
        if(coverImage != null){
            coverImage.setImageUrl(null);
        }
    }

    @Override
    public void onShow() {
        // The cover is hidden only while the player container is visible, but the play button is
        // hidden on every drag start.
        if(videoContainer.getVisibility() == View.VISIBLE){
            coverImage.setVisibility(View.INVISIBLE);
        }
        playButton.setVisibility(View.GONE);
    }

    @Override
    public void onRestore() {
        if(videoContainer.getVisibility() == View.VISIBLE){
            coverImage.setVisibility(View.VISIBLE);
        }
        playButton.setVisibility(View.VISIBLE);
    }

    public void releaseVideo() {
        // Does nothing when no player exists. Otherwise the player view is removed before release
        // and destroy, and the field is then cleared so that the next play tap builds a fresh
        // player.
        if (mMediaPlayCenter != null && videoContainer != null) {
            videoContainer.removeView(mMediaPlayCenter.getView());
            mMediaPlayCenter.release();
            mMediaPlayCenter.destroy();
            mMediaPlayCenter = null;
            videoContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public View getView() {
        return coverImage;
    }
}
