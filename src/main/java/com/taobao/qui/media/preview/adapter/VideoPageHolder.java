/*
 * A pager page for a video item. bind shows the cover image and gives the play button a
 * PlayClickListener, which later calls setupPlayer to create a MediaPlayCenter and place its view
 * in the container. mMediaPlayCenter is the shared state: it is null until the first play click
 * and is set back to null by releasePlayer. releasePlayer runs from recycle and also whenever the
 * container detaches from the window, through ViewAttachListener. The pull-down callbacks swap the
 * cover and play button depending on whether the container is visible.
 */
package com.taobao.qui.media.preview.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taobao.mediaplay.MediaPlayCenter;
import com.taobao.mediaplay.MediaType;
import com.taobao.qui.QuiResources;
import com.taobao.qui.media.preview.model.MediaInfo;
import com.taobao.qui.media.preview.widget.PullDownTouchListener;
import com.taobao.uikit.extend.feature.image.h;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;

/**
 * Video page holder: shows cover, then plays video with controls.
 */
public class VideoPageHolder extends MediaItemHolder {

    TUrlImageView coverImage;
    ImageView playButton;
    FrameLayout containerLayout;
    /**
     * PlayClickListener reads this field to skip setup when a player already exists.
     */
    MediaPlayCenter mMediaPlayCenter;

    VideoPageHolder(View itemView, Context context, boolean pullDownEnabled) {
        super(itemView, context, pullDownEnabled);
        containerLayout = itemView.findViewById(QuiResources.id.video_container);

        // The player is freed whenever the container leaves the window, not only when recycle is
        // called.
        containerLayout.addOnAttachStateChangeListener(new ViewAttachListener(this));

        playButton = itemView.findViewById(QuiResources.id.video_play_btn);
        coverImage = itemView.findViewById(QuiResources.id.preview_cover_pic);
    }

    @Override
    public View getView() {
        // The cover image is exposed here, not the player container.
        return coverImage;
    }

    @Override
    public void bind(List<MediaInfo> list, int position,
                     MediaPreviewPagerAdapter.PageCallback pageCallback,
                     MediaPreviewPagerAdapter.ItemActionListener itemListener) {
        // An out-of-range position throws here. A null entry skips the cover but still wires the
        // play button.
        MediaInfo mediaInfo = list.get(position);
        if (mediaInfo != null) {
            if (!TextUtils.isEmpty(mediaInfo.getCoverUrl())) {
                coverImage.setPhenixOptions(new h().lK(true));
                coverImage.setImageUrl(mediaInfo.getCoverUrl());
            }
        }

        // Player is created lazily on the first play click
        playButton.setOnClickListener(new PlayClickListener(this, pageCallback, itemListener, mediaInfo));
        super.bind(list, position, pageCallback, itemListener);
    }

    /**
     * Each call creates a new player with fixed video settings, adds its view filling the
     * container, attaches pull-down and click handling, then shows the container. Callers check
     * mMediaPlayCenter first, as PlayClickListener does. The method does nothing when the
     * container is missing. The adapter's ItemActionListener is accepted here as a plain click
     * listener.
     */
    final void setupPlayer(MediaPreviewPagerAdapter.PageCallback pageCallback, View.OnClickListener itemListener) {
        if (containerLayout == null) {
            return;
        }
        mMediaPlayCenter = new MediaPlayCenter(mContext);

        mMediaPlayCenter.setNeedPlayControlView((true));
        mMediaPlayCenter.setMediaType(MediaType.VIDEO);
        mMediaPlayCenter.setConfigGroup("DW");
        mMediaPlayCenter.setNeedPlayControlView(true);
        mMediaPlayCenter.setMediaSource("CDNVideo");
        mMediaPlayCenter.setPlayerType(3);

        mMediaPlayCenter.setBusinessId("Video");
        mMediaPlayCenter.setBizCode("qn_video");
        mMediaPlayCenter.setScenarioType(2);

        View view = mMediaPlayCenter.getView();
        containerLayout.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Pull-down touch handling goes on the container only once a player is in it, so drags
        // over the playing video still drive the gesture.
        if (pullDownEnabled) {
            PullDownTouchListener touchListener =attachPullDown(pageCallback, containerLayout, false);
            containerLayout.setOnTouchListener(touchListener);
        }
        if (itemListener != null) {
            containerLayout.setOnClickListener(itemListener);
        }
        // The pull-down callbacks test this visibility to tell whether a player has been set up.
        containerLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void recycle() {
        // The player is released first, then the cover URL is cleared before the holder is reused.
        releasePlayer();
        if (coverImage != null) {
            coverImage.setImageUrl(null);
        }
    }

    @Override
    public void onPullDownStart() {
        // The cover is hidden only while a player is showing. Before that it is the page's only
        // content, so it stays. INVISIBLE keeps its layout space.
        if (containerLayout.getVisibility() == View.VISIBLE) {
            coverImage.setVisibility(View.INVISIBLE);
        }
        playButton.setVisibility(View.GONE);
    }

    @Override
    public void onPullDownReset() {
        // This mirrors onPullDownStart: the cover is restored only if it was hidden because a
        // player was showing.
        if (containerLayout.getVisibility() == View.VISIBLE) {
            coverImage.setVisibility(View.VISIBLE);
        }
        playButton.setVisibility(View.VISIBLE);
    }

    /**
     * Removes and destroys the player, then hides the video container.
     */
    public void releasePlayer() {
        // The null checks make repeated calls, such as a detach followed by recycle, do nothing.
        // Clearing the field lets the next play click build a fresh player.
        if (mMediaPlayCenter != null && containerLayout != null) {
            containerLayout.removeView(mMediaPlayCenter.getView());
            mMediaPlayCenter.release();
            mMediaPlayCenter.destroy();
            mMediaPlayCenter = null;
            containerLayout.setVisibility(View.GONE);
        }
    }

}
