/*
 * Renders a video tag as a FrameLayout and drives playback through the shared VideoDialogManager
 * singleton, which owns the one player view and the current playing state. onCreateView reads the
 * tag attributes into fields, builds the cover image, play icon and optional style overlay, and
 * wires clicks either to a full-screen dialog or to inline playback. Later calls
 * (applyAttrForView, resume, activity state and visibility callbacks) update those fields and
 * start or stop the shared player. Each video slot is identified by the context string plus the
 * index of its root or cell resolver in its parent, and every start or match check compares
 * against that key.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.taobao.util.NetWork;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.layoutmanager.res.R;
import com.taobao.android.layoutmanager.videodialog.VideoDialogManager;
import com.taobao.android.layoutmanager.videodialog.OnDismissListener;
import com.taobao.android.layoutmanager.videodialog.model.VideoAttrs;
import com.taobao.tao.flexbox.layoutmanager.ColorUtil;
import com.taobao.tao.flexbox.layoutmanager.LayoutManager;
import com.taobao.tao.flexbox.layoutmanager.util.DataUriDecoder;
import com.taobao.tao.flexbox.layoutmanager.view.RoundRectClipFeature;
import com.taobao.tao.flexbox.layoutmanager.widget.ForegroundImageView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.HashMap;

/**
 Video tag 解析器。
 CSS属性：
 width: 宽度（数值）
 height: 高度（数值）

 VUE属性：
 src: 视频资源的URL
 cover: 视频封面的URL
 showPlayButton: 是否显示播放按钮图标
 autoplay: 是否自动播放
 mode: 视频模式 支持"normal" "mute" "gif"
 scale: 视频显示宽高比
 fullScreen: 是否全屏播放视频，默认为false
 * 仅在没有事件handler时才生效。
 */

@Keep
public class VideoResolver extends BaseViewResolver implements OnDismissListener {

    /**
     * Accepted values of the mode attribute. Only GIF_MODE is tested here, where it suppresses the
     * tap-to-play listener; the mode string is otherwise passed to the player through VideoAttrs.
     */
    public static final String MUTE_MODE = "mute";
    public static final String NORMAL_MODE = "normal";
    public static final String GIF_MODE = "gif";


    private String mCoverUrl;
    private String mVideoUrl;
    private boolean mShowPlay;
    private boolean mAutoplay = false;
    /**
     * Height-to-width ratio parsed from the scale attribute; any value not above zero means unset,
     * and startVideo then keeps the layout height.
     */
    private double mScale = -1;
    private boolean mFullScreen = false;
    private String mMode = NORMAL_MODE;
    private String mBizCode;
    private String mVideoId;
    private String mInteractiveId;
    private String mUserId;
    private JSONObject mUTParams;
    private int mVideoWidth;
    private int mVideoHeight;
    private FrameLayout mVideoContainer;
    private TUrlImageView mCoverImg;
    /**
     * Bound to the main looper so the refresh posted when the activity finishes runs on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Keep
    public VideoResolver(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        // Each local below shadows the field of the same name, so the field is written through
        // this. A missing attribute keeps the field's current or default value. Boolean.valueOf
        // returns true only for "true" in any letter case, so any other text reads as false.
        HashMap hashMap = getAttrs();
        if (hashMap != null) {
            String videoUrl = (String) hashMap.get("src");
            if (videoUrl != null) {
                mVideoUrl = videoUrl;
            }
            String mCoverUrl = (String) hashMap.get("cover");
            if (mCoverUrl != null) {
                this.mCoverUrl = mCoverUrl;
            }

            String mAutoplay = (String) hashMap.get("autoplay");
            if (mAutoplay != null) {
                this.mAutoplay = Boolean.valueOf(mAutoplay);
            }
            String mMode = (String) hashMap.get("mode");
            if (mMode != null) {
                this.mMode = mMode;
            }
            String mBizCode = (String) hashMap.get("bizCode");
            if (mBizCode != null) {
                this.mBizCode = mBizCode;
            }
            String mVideoId = (String) hashMap.get("videoId");
            if (mVideoId != null) {
                this.mVideoId = mVideoId;
            }
            String mInteractiveId = (String) hashMap.get("interactiveId");
            if (mInteractiveId != null) {
                this.mInteractiveId = mInteractiveId;
            }
            String mUserId = (String) hashMap.get("userId");
            if (mUserId != null) {
                this.mUserId = mUserId;
            }
            Object mUTParams = hashMap.get("UTParams");
            if (mUTParams != null) {
                // UTParams may arrive either as a JSON string or as an already parsed object; a
                // string that does not parse to a JSONObject leaves the old value in place.
                if (mUTParams instanceof String) {
                    mUTParams = JSONObject.parse((String) mUTParams);
                }
                if (mUTParams instanceof JSONObject) {
                    this.mUTParams = (JSONObject) mUTParams;
                }
            }
            String mFullScreen = (String) hashMap.get("fullScreen");
            if (mFullScreen != null) {
                this.mFullScreen = Boolean.valueOf(mFullScreen);
            }

            String scaleStr = (String) hashMap.get("scale");
            if (scaleStr != null) {
                // For "16:9", start is 16 and end is 9, so mScale = 9 / 16 = 0.5625 and a 320 px
                // wide video plays at 180 px high. Text without exactly one colon is ignored, and
                // a non-integer part makes Integer.valueOf throw NumberFormatException.
                String[] scales = scaleStr.split(":");
                if (scales.length == 2) {
                    Integer start = Integer.valueOf(scales[0]);
                    Integer end = Integer.valueOf(scales[1]);
                    mScale = end * 1.0 / start;
                }
            }
            // The play icon defaults to shown, but only when an attribute map exists; it is then
            // reset on every call before the attribute is read.
            mShowPlay = true;
            String mShowPlayButton = (String) hashMap.get("showPlayButton");
            if (mShowPlayButton != null) {
                this.mShowPlay = Boolean.valueOf(mShowPlayButton);
            }
        }
        mVideoWidth = (int) node.getLayoutWidth();
        mVideoHeight = (int) node.getLayoutHeight();
        mVideoContainer = new FrameLayout(context);
        mCoverImg = new TUrlImageView(context);
        mCoverImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Child 0 of the container, sized to the laid-out node, so the grey fill shows until a
        // cover URL is set in applyAttrForView.
        mCoverImg.setBackgroundColor(Color.parseColor("#dddddd"));
        final FrameLayout.LayoutParams coverLayoutParam = new FrameLayout.LayoutParams(mVideoWidth, mVideoHeight);
        mVideoContainer.addView(mCoverImg, coverLayoutParam);
        // Clicks are wired only when the tag has no event handler. Full screen puts the dialog
        // listener on the whole container; otherwise any mode except gif gets tap-to-play on the
        // cover, and gif gets no listener.
        if (withoutEventHandler()) {
            if (mFullScreen) {
                mVideoContainer.setOnClickListener(new VideoDialogClickListener(this));
            } else if (!mMode.equals(GIF_MODE)) {
                mCoverImg.setOnClickListener(new VideoStartClickListener(this));
            }
        }

        // Child 1: a 68 dp play icon centred over the cover. It is made INVISIBLE rather than GONE
        // when hidden.
        ImageView centerView = new ImageView(context);
        centerView.setImageDrawable(context.getResources().getDrawable(R.drawable.default_video_center));
        FrameLayout.LayoutParams imgLayoutParam = new FrameLayout.LayoutParams(
              DataUriDecoder.dp2px(context, 68), DataUriDecoder.dp2px(context, 68));
        imgLayoutParam.gravity = Gravity.CENTER;
        centerView.setVisibility(mShowPlay ? View.VISIBLE : View.INVISIBLE);
        mVideoContainer.addView(centerView, imgLayoutParam);

        HashMap style = getStyles();
        if (style != null) {
            ForegroundImageView foregroundImageView = null;
            GradientDrawable drawable = null;
            // A border radius adds a full-size overlay filled with the background-color style, or
            // white if there is none. The overlay carries a RoundRectClipFeature with the same
            // radius and an inverse even-odd fill type.
            String radiusStr = (String) style.get("border-radius");
            if (radiusStr != null) {
                foregroundImageView = new ForegroundImageView(context);
                foregroundImageView.setBackgroundColor(Color.TRANSPARENT);
                String mColor = (String) style.get("background-color");
                if (mColor != null) {
                    foregroundImageView.setImageDrawable(new ColorDrawable(ColorUtil.parseColor(mColor)));
                } else {
                    foregroundImageView.setImageDrawable(new ColorDrawable(Color.WHITE));
                }
                int radius = DataUriDecoder.parseDimension(context, radiusStr);
                drawable = new GradientDrawable();
                drawable.setCornerRadius(radius);
                RoundRectClipFeature feature = new RoundRectClipFeature();
                feature.setRadiusX(radius);
                feature.setRadiusY(radius);
                feature.setFillType(Path.FillType.INVERSE_EVEN_ODD);
                foregroundImageView.addFeature(feature);
            }

            // Foreground-color reuses the overlay and the rounded GradientDrawable if the radius
            // step made them. Without a radius it creates a transparent overlay and a square
            // drawable, so only the tinted foreground shows.
            String subStr = (String) style.get("foreground-color");
            if (subStr != null) {
                if (foregroundImageView == null) {
                    foregroundImageView = new ForegroundImageView(context);
                    foregroundImageView.setBackgroundColor(Color.TRANSPARENT);
                    foregroundImageView.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                if (drawable == null) {
                    drawable = new GradientDrawable();
                }
                drawable.setColor(ColorUtil.parseColor(subStr));
                foregroundImageView.setForeground(drawable);
            }
            if (foregroundImageView != null) {
                FrameLayout.LayoutParams foregroundLayoutParam = new FrameLayout.LayoutParams(mVideoWidth, mVideoHeight);
                mVideoContainer.addView(foregroundImageView, foregroundLayoutParam);
            }
        }
        // When a dialog is already showing, an autoplay video starts as soon as its view is built,
        // instead of waiting for resume.
        LayoutManager.registerResolver(this);
        if (VideoDialogManager.getInstance().isDialogShowing() && mAutoplay) {
            startVideo();
        }
        return mVideoContainer;
    }

    @Override
    public Drawable onCreateDrawable() {
        return null;
    }

    @Override
    protected void applyAttrForView(HashMap hashMap) {
        super.applyAttrForView(hashMap);
        if (hashMap != null) {
            String videoUrl = (String) hashMap.get("src");
            if (videoUrl != null) {
                mVideoUrl = videoUrl;
            }
            String mCoverUrl = (String) hashMap.get("cover");
            if (mCoverUrl != null) {
                this.mCoverUrl = mCoverUrl;
            }
            String mVideoId = (String) hashMap.get("videoId");
            if (mVideoId != null) {
                this.mVideoId = mVideoId;
            }
            String mInteractiveId = (String) hashMap.get("interactiveId");
            if (mInteractiveId != null) {
                this.mInteractiveId = mInteractiveId;
            }
            String mUserId = (String) hashMap.get("userId");
            if (mUserId != null) {
                this.mUserId = mUserId;
            }
            Object mUTParams = hashMap.get("UTParams");
            if (mUTParams != null) {
                if (mUTParams instanceof String) {
                    mUTParams = JSONObject.parse((String) mUTParams);
                }
                if (mUTParams instanceof JSONObject) {
                    this.mUTParams = (JSONObject) mUTParams;
                }
            }
        }
        mCoverImg.setImageUrl(mCoverUrl);
    }


    @Override
    protected void resume(boolean activityResumed) {
        super.resume(activityResumed);

        // A current video whose resolver is at least half off-screen, or which was marked hidden
        // by onVisibilityChanged, is stopped before this resolver decides whether to autoplay.
        if (VideoDialogManager.getInstance().getCurrentVideo() != null
              && VideoDialogManager.getInstance().getCurrentVideo().resolver != null
              && (VideoDialogManager.getInstance().getCurrentVideo().resolver.isHalfHide()
              || VideoDialogManager.getInstance().getCurrentVideo().hidden)) {

            VideoDialogManager.getInstance().getCurrentVideo().resolver.stopVideo();
        }

        if (mAutoplay) {
            if (!isHalfHide() && VideoDialogManager.getInstance().isDialogShowing()) {
                startVideo();
            }
        }
    }

    /**
     * Moves the shared player view from whatever parent holds it into this container at index 2.
     * That puts it above the cover and play icon and below any style overlay, which moves to index
     * 3. onCreateView always adds two children first, so the index is in range.
     */
    public void addVideoView() {
        final VideoDialogManager.VideoState state = VideoDialogManager.getInstance().getCurrentVideo();
        if (state == null || state.videoView == null) {
            return;
        }
        ViewParent parent = state.videoView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(state.videoView);
        }

        int layoutWidth = (int) node.getLayoutWidth();
        int layoutHeight = (int) node.getLayoutHeight();
        android.widget.FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(layoutWidth, layoutHeight);
        VideoDialogManager.getInstance().resetVideoBackground();
        // The width and height come from the node's current layout, not the sizes stored at
        // creation, so a relayout is picked up here.
        mVideoContainer.addView(state.videoView, 2, param);
    }

    public void removeVideoView() {
        final VideoDialogManager.VideoState state = VideoDialogManager.getInstance().getCurrentVideo();
        if (state == null || state.videoView == null) {
            return;
        }
        mVideoContainer.removeView(state.videoView);
    }

    /**
     * Inline playback stops before the dialog opens. The dialog gets the same slot key and this
     * resolver as its dismiss listener, so onDismiss can resume inline play.
     */
    final void showDefaultVideoDialog() {
        stopVideo();
        VideoDialogManager.getInstance().showDialog(context, mVideoWidth, mVideoHeight,
              context.toString() + findRootOrCellViewResolver().getIndexInParent(), getVideoAttrs(), this);
    }

    public void startVideo() {
        String typeName = NetWork.getNetConnType(context);
        // && binds tighter than ||, so autoplay plays only on a wifi connection, while a video
        // without autoplay plays on any network.
        if (TextUtils.equals(typeName, "wifi") && mAutoplay || !mAutoplay) {

            int mTempHeight = mVideoHeight;
            // Example: width 320 with mScale 0.5625 gives a player height of 180; with mScale -1
            // the node height is used.
            if (mScale > 0) {
                mTempHeight = (int) (mVideoWidth * mScale);
            }
            VideoDialogManager.getInstance().startPlayer(this, context, mVideoWidth,
                  mTempHeight, context.toString() + findRootOrCellViewResolver().getIndexInParent(), getVideoAttrs());
            VideoDialogManager.getInstance().playVideo();
        }
    }

    public void stopVideo() {
        VideoDialogManager.getInstance().stopVideo();
    }

    @Override
    public void onActivityStateChanged(LayoutManager.ActivityStatus activityStatus) {
        super.onActivityStateChanged(activityStatus);
        switch (activityStatus) {
            case RESUMED:
                if (mAutoplay) {
                    // On resume, autoplay restarts only if the key the manager holds for this
                    // context names this resolver's slot.
                    final String key = VideoDialogManager.getInstance().getPlayingKey(context.toString());
                    if (isVideoMatchResolver(key)) {
                        startVideo();
                    }
                }
                break;
            case PAUSED:
                // While a dialog is showing the player is left running, so a pause does not
                // interrupt it.
                if (!VideoDialogManager.getInstance().isDialogShowing()) {
                    VideoDialogManager.getInstance().setPausedKey(context.toString());
                    stopVideo();
                }

                // The cast assumes the resolver's context is an Activity; any other Context throws
                // ClassCastException here. When finishing, the player and this context's keys are
                // released, then a refresh is posted to the main thread.
                if (((Activity) context).isFinishing()) {
                    VideoDialogManager.getInstance().releaseVideo();
                    VideoDialogManager.getInstance().clearKey(context.toString());
                    handler.post(new VideoRefreshRunnable(this));
                }
                break;
            default:
                break;
        }

    }


    @Override
    public void onDismiss(boolean stopVideo) {
        VideoDialogManager.getInstance().dismissDialog();
        if (!stopVideo) {
            startVideo();
        }
    }

    @Override
    protected void onVisibilityChanged(boolean isVisibleForUser, int scrollState) {
        // Applies only when the manager's current video belongs to this slot. The hidden flag it
        // sets is read by resume, the player view is set GONE rather than stopped, and playback
        // stops only once the view is fully off-screen.
        if (VideoDialogManager.getInstance().getCurrentVideo() != null
              && isVideoMatchResolver(VideoDialogManager.getInstance().getCurrentVideo().index)) {
            VideoDialogManager.getInstance().getCurrentVideo().hidden = !isVisibleForUser;
            final VideoDialogManager.VideoState state = VideoDialogManager.getInstance().getCurrentVideo();
            if (state != null && state.videoView != null) {
                state.videoView.setVisibility(isVisibleForUser ? View.VISIBLE : View.GONE);
            }
            if (!isVisibleForUser && isGone()) {
                stopVideo();
            }
        }
        super.onVisibilityChanged(isVisibleForUser, scrollState);
    }

    private boolean isVideoMatchResolver(String key) {
        // An empty or null key never matches; otherwise it must equal the context string plus the
        // root or cell resolver's index in its parent.
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        return key.equals(context.toString() + findRootOrCellViewResolver().getIndexInParent());
    }

    /**
     * The position is the root or cell view's top plus this view's own bottom (or top in
     * getVideoTop).
     */
    private int getVideoBottom() {
        return findRootOrCellViewResolver().getView().getTop() + view.getBottom();
    }

    public boolean isGone() {
        // Fully off-screen: the bottom at or above 0, or the top at or below the root view's
        // height.
        return getVideoBottom() <= 0 || (getVideoTop() >= findRootViewResolver().getView().getHeight());
    }

    private int getVideoTopRange() {
        return -(mVideoHeight / 2);
    }

    private int getVideoBottomRange() {
        int rootHeight = findRootViewResolver().getView().getHeight();
        return (mVideoHeight / 2) + rootHeight;
    }

    private int getVideoTop() {
        return findRootOrCellViewResolver().getView().getTop() + view.getTop();
    }

    /**
     * True once at least half the video is out of the root view. Example: with height 200 and a
     * 1000 px root, the ranges are -100 and 1100, so top <= -100 or bottom >= 1100 counts as half
     * hidden.
     */
    public boolean isHalfHide() {
        return getVideoTop() <= getVideoTopRange() || getVideoBottom() >= getVideoBottomRange();
    }

    /**
     * Builds a new attribute object from the fields at call time, so later changes in
     * applyAttrForView reach the player only on the next start or dialog.
     */
    private VideoAttrs getVideoAttrs() {
        return new VideoAttrs(this.mVideoUrl, this.mCoverUrl, this.mMode, this.mBizCode, this.mVideoId,
              this.mInteractiveId, this.mUserId, this.mUTParams);
    }
}
