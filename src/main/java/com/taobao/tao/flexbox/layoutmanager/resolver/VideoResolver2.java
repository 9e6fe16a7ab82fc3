/*
 * Turns a video node into a TBFrameLayout that holds a cover view and, for plain videos, a play
 * icon plus an optional rounded-corner or tinted overlay, then hands play control to the
 * VideoPlaybackManager singleton. parseParams reads size, scale, autoplay and a VideoParams model
 * from the attributes, both when the view is created and when attributes are applied again. The
 * playback manager knows this item by a key built from the context and the item's index in its
 * root or cell, and calls back through VideoCallback methods such as attachView, detachView,
 * isPlayAllowed and shouldStop. Visibility, resume and activity-state callbacks decide when
 * playback starts, stops or is released. A click opens a video page carrying a token and a feed
 * payload, or, for other types, asks the manager to destroy its current player.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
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

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.layoutmanager.R;
import com.taobao.android.nav.Nav;
import com.taobao.orange.OrangeConfig;
import com.taobao.tao.Globals;
import com.taobao.tao.flexbox.layoutmanager.ColorUtil;
import com.taobao.tao.flexbox.layoutmanager.LayoutManager;
import com.taobao.tao.flexbox.layoutmanager.LayoutUtils;
import com.taobao.tao.flexbox.layoutmanager.util.DataUriDecoder;
import com.taobao.tao.flexbox.layoutmanager.video.VideoFeedParser;
import com.taobao.tao.flexbox.layoutmanager.video.VideoPlaybackManager;
import com.taobao.tao.flexbox.layoutmanager.video.VideoCallback;
import com.taobao.tao.flexbox.layoutmanager.video.model.VideoParams;
import com.taobao.tao.flexbox.layoutmanager.video.playback.CardPlayback;
import com.taobao.tao.flexbox.layoutmanager.view.RoundRectClipFeature;
import com.taobao.tao.flexbox.layoutmanager.view.TBFrameLayout;
import com.taobao.tao.flexbox.layoutmanager.widget.ForegroundImageView;
import com.taobao.taolive.uikit.livecard.TaoliveCardv2;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.Map;

public class VideoResolver2 extends BaseViewResolver implements VideoCallback {

    /**
     * Bundle keys that openVideoPage fills with the serialized feed and the playback token.
     */
    private static final String BUNDLE_KEY_VIDEO_FEED = "videoFeed";
    private static final String BUNDLE_KEY_TOKEN = "token";
    /**
     * Target page for single-video mode; openVideoPage appends ?token= when a token exists.
     */
    private static final String NEW_VIDEO_PATH = "http://h5.m.shop.example/we/singlevideo.htm";
    /**
     * Default list page, used when the list v2 remote switch is off.
     */
    private static final String LIST_PATH = "http://h5.m.shop.example/we/timeline.htm";
    /**
     * List page used when the remote video_list_v2_degree switch reads "true".
     */
    private static final String VIDEO_LIST_PATH = "http://h5.m.shop.example/we/videolist.htm";

    /**
     * 视频的根容器 TBFrameLayout
     *
     * <p/>
     * <p>
     * FrameLayout
     * <ul>
     * <li>cover</li>
     * <li>play icon (仅普通视频)</li>
     * <li>style overlay view</li>
     * </ul>
     */
    private TBFrameLayout container;
    /**
     * The cover built in setupCoverAndPlayIcon: a TaoliveCardv2 for type 2, otherwise a
     * TUrlImageView. It is also returned to the playback manager as the video view and is released
     * on finish for type 2.
     */
    private View mCoverView;
    /**
     * Layout width and height in pixels, read again from getLayoutWidth/getLayoutHeight on create
     * and on each attribute apply.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * Rebuilt on each parseParams run that has non-null data; stays null while data is null.
     */
    private VideoParams videoModel;
    /**
     * 视频类型定义
     * 1.普通视频（封面 + 播放图标）
     * 2.直播卡片
     */
    private int videoType;

    /**
     * Play icon size in pixels, converted from dp attributes; when an attribute is absent it keeps
     * its previous value, 0 at first.
     */
    private int playIconWidth;
    private int playIconHeight;
    /**
     * parseParams resets this to true on each run with data, so the play icon is created visible.
     */
    private boolean mShowPlay;
    /**
     * Set from the model's "isSimpleLayer" string, where "1" means true; left unchanged when that
     * string is empty. When true it forces single-video mode.
     */
    private boolean isSimpleLayer;

    /**
     * Height-to-width ratio from the "scale" attribute; -1 means unset, and then the layout height
     * is used.
     */
    private double mScale;

    /**
     * Set when the item appears and when the activity resumes. openVideoPage runs only while this
     * is true and clears it, which blocks a second navigation until the item shows again.
     */
    public boolean needsVideoResume = false;
    /**
     * When set, the next visible change clears it and calls onVideoShown.
     */
    public boolean pendingReset;
    /**
     * True only when the autoplay attribute parses as true and the remote close_feed_videoplay
     * switch reads "false".
     */
    private boolean mAutoplay;
    /**
     * The last activity state seen; while it is PAUSED, onVisibilityChanged returns early.
     */
    private LayoutManager.ActivityStatus activityStatus;
    /**
     * parseParams resets this to true on each run with data; together with having no bound event
     * handler it makes the container clickable.
     */
    private boolean mFullScreen;

    /**
     * Main-looper handler that defers unregistering this resolver.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    protected VideoResolver2() {
        super(null);
    }

    @Override
    public Drawable onCreateDrawable() {
        return null;
    }

    /**
     * create the cover view for the given video model
     */
    public View createVideoView(Context context, VideoParams videoModel) {
        // With a positive scale the height is width × scale; for example, width 300 with scale
        // "16:9" (0.5625) gives 168.75, cut to 168 by the int cast.
        int height = mVideoHeight;
        if (mScale > 0) {
            height = (int) (mVideoWidth * mScale);
        }

        return createCoverView(context, getVideoType(), mVideoWidth, height, videoModel, this);
    }

    /**
     * 获取视频的cover view
     *
     * @param context
     * @param videoType 视频类型
     * @param width
     * @param height
     * @param videoModel
     * @param callback
     * @return
     */
    private View createCoverView(Context context, int videoType, int width, int height, VideoParams videoModel, VideoCallback callback) {
        // Type 2 gets a TaoliveCardv2 whose click listener keeps this resolver and the callback.
        // Any other type gets a center-cropped image loaded from the model's cover URL over a
        // light grey background.
        View coverView;
        if (videoType == 2) {
            TaoliveCardv2 tvCard = new TaoliveCardv2(context);
            tvCard.setCardClickListener(new VideoCardClickListener(this, callback));
            coverView = tvCard;
        } else {
            TUrlImageView imageView = new TUrlImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBackgroundColor(Color.parseColor("#dddddd"));
            imageView.setImageUrl(videoModel.cover);
            coverView = imageView;
        }

        return coverView;
    }

    /**
     * Builds the children in order: the cover at index 0, then for type 1 the play icon at index 1
     * and an optional overlay at index 2. attachView depends on this order when it inserts the
     * video at index 2.
     */
    private void setupCoverAndPlayIcon() {
        mCoverView = createVideoView(context, getVideoModel());
        FrameLayout.LayoutParams coverLp = new FrameLayout.LayoutParams(mVideoWidth, mVideoHeight);
        container.addView(mCoverView, coverLp);

        parseVideoTypeFrom(null);

        if (getVideoType() == 1) {
            //only normal video needs the play icon
            ImageView playIconView = new ImageView(context);

            // The icon drawable is set only when the application object is available; the
            // ImageView is added either way.
            if (Globals.getApplication() != null) {
                Drawable layer = Globals.getApplication().getResources().getDrawable(R.drawable.default_video_center);
                playIconView.setImageDrawable(layer);
            }

            FrameLayout.LayoutParams pIconLp = new FrameLayout.LayoutParams(playIconWidth, playIconHeight);
            pIconLp.gravity = Gravity.CENTER;
            playIconView.setVisibility(mShowPlay ? View.VISIBLE : View.INVISIBLE);
            container.addView(playIconView, pIconLp);

            // The overlay is built only when styles exist.
            HashMap style = getStyles();
            if (style != null) {
                String radius = (String) style.get("border-radius");
                GradientDrawable borderDrawablePlay = null;
                ForegroundImageView topView = null;
                float radiusF = 0;

                // Per-corner radii take priority over the single border-radius value.
                if (viewParams.borderTopLeftRadius > 0 || viewParams.borderTopRightRadius > 0
                        || viewParams.borderBottomLeftRadius > 0 || viewParams.borderBottomRightRadius > 0) {
                    topView = new ForegroundImageView(context);
                    topView.setBackgroundColor(Color.TRANSPARENT);

                    // The overlay is filled with the style's background color, or white, and
                    // clipped with the inverse even-odd fill type, which for a path covers the
                    // area outside it.
                    String value = (String) style.get("background-color");
                    if (value != null) {
                        topView.setImageDrawable(new ColorDrawable(ColorUtil.parseColor(value)));
                    } else {
                        topView.setImageDrawable(new ColorDrawable(Color.WHITE));
                    }

                    RoundRectClipFeature clipPathFeature2 = new RoundRectClipFeature();
                    // Radii are stored as x/y pairs per corner in the order top-left, top-right,
                    // bottom-right, bottom-left; for example, a top-left radius of 8 sets rids[0]
                    // and rids[1] to 8.
                    float[] rids = new float[8];
                    rids[0] = viewParams.borderTopLeftRadius;
                    rids[1] = viewParams.borderTopLeftRadius;
                    rids[2] = viewParams.borderTopRightRadius;
                    rids[3] = viewParams.borderTopRightRadius;
                    rids[4] = viewParams.borderBottomRightRadius;
                    rids[5] = viewParams.borderBottomRightRadius;
                    rids[6] = viewParams.borderBottomLeftRadius;
                    rids[7] = viewParams.borderBottomLeftRadius;
                    clipPathFeature2.setRadii(rids);
                    clipPathFeature2.setFillType(Path.FillType.INVERSE_EVEN_ODD);
                    topView.addFeature(clipPathFeature2);

                    // A second clip with the same radii but the default fill type goes on the
                    // container itself.
                    RoundRectClipFeature clipPathFeature1 = new RoundRectClipFeature();
                    clipPathFeature1.setRadii(rids);
                    container.addFeature(clipPathFeature1);

                } else if (radius != null) {
                    topView = new ForegroundImageView(context);
                    topView.setBackgroundColor(Color.TRANSPARENT);

                    String value = (String) style.get("background-color");
                    if (value != null) {
                        topView.setImageDrawable(new ColorDrawable(ColorUtil.parseColor(value)));
                    } else {
                        topView.setImageDrawable(new ColorDrawable(Color.WHITE));
                    }

                    // One parsed dimension is shared by the overlay's clip and the corners of the
                    // foreground drawable.
                    radiusF = DataUriDecoder.parseDimension(context, radius);
                    borderDrawablePlay = new GradientDrawable();
                    borderDrawablePlay.setCornerRadius(radiusF);

                    RoundRectClipFeature clipPathFeature = new RoundRectClipFeature();
                    clipPathFeature.setRadiusX(radiusF);
                    clipPathFeature.setRadiusY(radiusF);
                    clipPathFeature.setFillType(Path.FillType.INVERSE_EVEN_ODD);
                    topView.addFeature(clipPathFeature);
                }

                // A foreground color adds a tinted layer. With no overlay yet, it creates a
                // transparent one, and the tint gets rounded corners only when the border-radius
                // branch ran.
                String foreColor = (String) style.get("foreground-color");
                if (foreColor != null) {
                    if (topView == null) {
                        topView = new ForegroundImageView(context);
                        topView.setBackgroundColor(Color.TRANSPARENT);
                        topView.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }
                    if (borderDrawablePlay == null) {
                        borderDrawablePlay = new GradientDrawable();
                    }
                    borderDrawablePlay.setColor(ColorUtil.parseColor(foreColor));
                    topView.setForeground(borderDrawablePlay);
                }
                // The overlay spans the full video size, above the cover and the icon.
                if (topView != null) {
                    FrameLayout.LayoutParams topLp = new FrameLayout.LayoutParams(mVideoWidth, mVideoHeight);
                    container.addView(topView, topLp);
                }
            }
        }
    }

    /**
     * When attributes are applied again, stops playback first if this item is current, then parses
     * and resizes, and passes the existing cover to the manager's setupVideo; the cover itself is
     * not rebuilt.
     */
    @Override
    protected void applyAttrForView(HashMap attrs) {
        super.applyAttrForView(attrs);
        if (VideoPlaybackManager.getInstance().isCurrent(getVideoKey())) {
            stopVideo();
        }

        parseParams(attrs);
        mVideoWidth = getLayoutWidth();
        mVideoHeight = getLayoutHeight();
        VideoPlaybackManager.getInstance().setupVideo(mCoverView, getVideoType(), mVideoWidth, mVideoHeight,
                getVideoModel(), this);
    }

    /**
     * Marks the item for resume when it appears. Unless the activity is paused, it reports
     * non-visible changes to the manager, with isGone as the fully-off-screen flag, before calling
     * super. A pending reset is used up only on a visible change.
     */
    @Override
    protected void onVisibilityChanged(boolean isAppear, int visibility) {
        if (isAppear) {
            needsVideoResume = true;
        }
        if (activityStatus == LayoutManager.ActivityStatus.PAUSED) {
            return;
        }

        if (visibility != View.VISIBLE) {
            boolean isHalfHide = isGone();
            VideoPlaybackManager.getInstance().onItemVisibility(getVideoKey(), isAppear, isHalfHide, mCoverView, videoType);
        }

        super.onVisibilityChanged(isAppear, visibility);

        if (pendingReset && visibility == View.VISIBLE) {
            pendingReset = false;
            onVideoShown();
        }
    }

    /**
     * After super, lets the manager stop any requested playback, then starts playback only if
     * autoplay is on, the item is not half hidden and the manager is idle.
     */
    @Override
    protected void resume(boolean isAppear) {
        super.resume(isAppear);
        VideoPlaybackManager.getInstance().stopIfRequested();
        if (mAutoplay && !isHalfHide() && VideoPlaybackManager.getInstance().isIdle()) {
            startVideo();
        }
    }

    /**
     * Parses attributes, sets sizes, builds the container and its children, registers this
     * resolver with LayoutManager and records the activity as RESUMED.
     */
    @Override
    public View onCreateView() {
        HashMap attrs = this.getAttrs();
        parseParams(attrs);
        mVideoWidth = getLayoutWidth();
        mVideoHeight = getLayoutHeight();
        container = new TBFrameLayout(context);
        //添加cover
        setupCoverAndPlayIcon();

        // The click handler is attached only when no event handler is bound and full-screen mode
        // is on.
        if (withoutEventHandler() && mFullScreen) {
            container.setOnClickListener(new VideoClickListener(this));
        }

        // Undone by VideoDetachRunnable when the activity is finishing.
        LayoutManager.registerResolver(this);
        onVideoCreated();

        activityStatus = LayoutManager.ActivityStatus.RESUMED;

        return container;
    }

    /**
     * For non-plain videos, clears the play state; for type 1, opens the video page; in every case
     * it then calls trackClickEvent.
     */
    final void handleClick(View view) {
        onVideoAttached();
        updateVideoPlayState();

        if (videoType == 1) {
            openVideoPage(context);
        }
        trackClickEvent();
    }

    private void onVideoShown() {

    }

    private void onVideoCreated() {
    }

    private void onVideoAttached() {
    }

    /**
     * PAUSED pauses the manager if this item is current. If the activity is finishing, it also
     * releases a live card, clears saved positions and this context's token, posts the
     * unregistration and stops playback. The cast assumes the context is an Activity.
     */
    @Override
    public void onActivityStateChanged(LayoutManager.ActivityStatus status) {
        super.onActivityStateChanged(status);
        switch (status) {
            case PAUSED:
                activityStatus = LayoutManager.ActivityStatus.PAUSED;
                if (VideoPlaybackManager.getInstance().isCurrent(getVideoKey())) {
                    VideoPlaybackManager.getInstance().onActivityPause();
                }
                if (((Activity) context).isFinishing()) {
                    if (videoType == 2 && mCoverView != null) {
                        CardPlayback.releaseCard(mCoverView);
                    }
                    VideoPlaybackManager.getInstance().clearPositions();
                    VideoPlaybackManager.getInstance().removeToken(context.toString());
                    // Unregistering is deferred to a later turn of the main loop instead of
                    // running inside this callback.
                    handler.post(new VideoDetachRunnable(this));
                    VideoPlaybackManager.getInstance().stopPlayback();
                }
                break;
            case RESUMED:
                // RESUMED re-arms resume and, if this item is current, resumes the manager and
                // calls mute2.
                needsVideoResume = true;
                activityStatus = LayoutManager.ActivityStatus.RESUMED;
                if (VideoPlaybackManager.getInstance().isCurrent(getVideoKey())) {
                    VideoPlaybackManager.getInstance().onActivityResume();
                    VideoPlaybackManager.getInstance().mute2();
                }
                break;
            case DESTROYED:
                // DESTROYED releases only a type-2 live card.
                if (videoType == 2 && mCoverView != null) {
                    CardPlayback.releaseCard(mCoverView);
                }
                break;
        }
    }

    /**
     * When the model is marked finished through interceptEvent, fires the node's onclick handler;
     * otherwise, including when the model is null, it runs the default click. It always returns
     * true.
     */
    @Override
    public boolean isPlayAllowed(Object attrs) {
        if (videoModel != null && videoModel.isFinished()) {
            handleEvent(this, eventHandlerCallbacks.get("onclick"));
        } else {
            //默认事件
            handleClick(container);
        }
        return true;
    }

    /**
     * Stop is requested once at least half of the video is scrolled past an edge, as isHalfHide
     * measures it.
     */
    @Override
    public boolean shouldStop(Object attrs) {
        boolean isHalfHide = isHalfHide();
        return isHalfHide;
    }

    /**
     * 停止video
     */
    private void stopVideo() {
        VideoPlaybackManager.getInstance().stopPlayback();
    }

    /**
     * Acts only when the container has three or more children; removes the first child that is a
     * FrameLayout and stops there.
     */
    private void removeOverlayView() {
        if (container != null && container.getChildCount() >= 3) {
            for (int i = 0; i < container.getChildCount(); i++) {
                View tempView = container.getChildAt(i);
                if (tempView instanceof FrameLayout) {
                    container.removeView(tempView);
                    return;
                }
            }
        }
    }

    @Override
    public View getVideoView() {
        return mCoverView;
    }

    /**
     * For non-live videos, puts the playback view into the container, sized to the current layout.
     * Failures are printed and ignored.
     */
    @Override
    public void attachView(View videoView) {
        if (videoView == null) {
            return;
        }
        if (container == null) {
            return;
        }
        //直播卡片不需要将视频view添加到container上
        if (videoType == 2) {
            return;
        }

        removeOverlayView();

        ViewParent parent = videoView.getParent();
        // A view can have only one parent, so addView would throw if the old parent kept it.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(videoView);
        }

        int width = getLayoutWidth();
        int height = getLayoutHeight();
        try {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
            // Index 2 places the video above the cover (0) and the play icon (1), and below any
            // overlay. With fewer than two children the video is added last, above the cover.
            container.addView(videoView, Math.min(2, container.getChildCount()), layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the playback view for every type except live cards, matching attachView.
     */
    @Override
    public void detachView(View videoView) {
        if (videoView == null) {
            return;
        }
        //直播卡片不需要从container上移除视频view
        if (videoType == 2) {
            return;
        }
        container.removeView(videoView);
    }

    /**
     * Plays when autoplay is off, or when it is on and the connection type is wifi, so autoplay
     * never starts on other networks. The height follows the scale the same way as in
     * createVideoView.
     */
    public void playVideoWithAutoplay(boolean hasResume) {
        if ((TextUtils.equals(NetWork.getNetConnType(context), "wifi") && mAutoplay) || !mAutoplay) {
            int height = mVideoHeight;
            if (mScale > 0) {
                height = (int) (mVideoWidth * mScale);
            }
            VideoParams videoModel = getVideoModel();
            // Controls are hidden only for a real resume; for example, hasResume true with no
            // saved position for this key gives false, so the controls show.
            boolean validResume = hasResume && VideoPlaybackManager.getInstance().hasSavedPosition(getVideoKey());
            videoModel.setHideControls(validResume);
            VideoPlaybackManager.getInstance().startVideo(this, context, mVideoWidth, height, getVideoKey(), videoModel);
            VideoPlaybackManager.getInstance().playVideo();
        }
    }

    /**
     * A fresh start: passing false keeps the controls visible.
     */
    public void startVideo() {
        playVideoWithAutoplay(false);
    }

    /**
     * True when the model marks a simple layer or the global single-video switch is on.
     */
    private boolean isSingleVideoMode() {
        return isSimpleLayer || LayoutUtils.isSingleVideoEnabled();
    }

    /**
     * Navigates once per appearance and returns unless needsVideoResume is set. It stops another
     * item's playback, and also stops playback when there is no token, then sends the token and a
     * JSON feed built from data and the model.
     */
    private void openVideoPage(Context context) {
        if (!needsVideoResume) {
            return;
        }
        Bundle bundle = new Bundle();
        try {
            if (!VideoPlaybackManager.getInstance().isIdle() && !VideoPlaybackManager.getInstance().isCurrent(getVideoKey())) {
                stopVideo();
            }

            String token = getVideoToken();
            if (TextUtils.isEmpty(token)) {
                stopVideo();
            }
            bundle.putString(BUNDLE_KEY_TOKEN, getVideoToken());

            String videoFeed = JSONObject.toJSONString(VideoFeedParser.parseVideoFeed(data, videoModel));
            bundle.putString(BUNDLE_KEY_VIDEO_FEED, videoFeed);

            // The URL is the list v2 page or the list page, with ?token= appended. Single-video
            // mode switches to the single-video page, with the token if there is one, and turns
            // off list page properties. For example, token "abc" outside single mode gives the
            // list URL plus ?token=abc.
            String url = "";
            boolean isListEnable = true;
            if (isVideoListV2Enabled()) {
                url = VIDEO_LIST_PATH;
            } else {
                url = LIST_PATH;
            }

            if (!TextUtils.isEmpty(token)) {
                if (!isSingleVideoMode()) {
                    url += "?token=" + token;
                } else {
                    url = NEW_VIDEO_PATH + "?token=" + token;
                    isListEnable = false;
                }
            } else if (isSingleVideoMode()) {
                url = NEW_VIDEO_PATH;
                isListEnable = false;
            }

            // Cleared before navigating, so a repeated click does not open a second page.
            needsVideoResume = false;
            // The tab's spm value goes to the next page's analytics properties and the bundle only
            // for list pages whose data has a feed object.
            if (isListEnable && data.getJSONObject("feed") != null) {
                Map<String, String> utPageProperties = new HashMap<String, String>();
                String spmUrl = (String) getOption("tabspm");
                utPageProperties.put("spm-url", spmUrl);
                UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(utPageProperties);
                bundle.putString("spm-url", spmUrl);
            }

            // Navigation uses the application context; the zoom-in transition applies only when
            // this context is an Activity.
            Nav.from(Globals.getApplication()).withExtras(bundle).toUri(url);
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.zoomin, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Half hidden when the top is at or above minus half the height, or the bottom is at or below
     * the root height plus half the height. For example, with height 200 and root height 1000, a
     * top of -100 or a bottom of 1100 counts as half hidden.
     */
    public boolean isHalfHide() {
        boolean halfHide = getVideoTop() <= getVideoTopRange() ||
                getVideoBottom() >= getVideoBottomRange() ? true : false;
        return halfHide;
    }

    /**
     * Fully out when the bottom is at or above the root's top edge (bottom ≤ 0), or the top is at
     * or below the root's height.
     */
    private boolean isGone() {
        int bottom = getVideoBottom();
        if (bottom <= 0) {
            return true;
        }
        int top = getVideoTop();

        boolean isGone = top >= findRootViewResolver().getView().getHeight() ? true : false;
        return isGone;
    }

    /**
     * This view's top plus the top of the enclosing root or cell view; any exception gives 0.
     */
    private int getVideoTop() {
        try {
            int parentTop = findRootOrCellViewResolver().getView().getTop();
            int top = view.getTop();
            return parentTop + top;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    private int getVideoTopRange() {
        return -(mVideoHeight / 2);
    }

    private int getVideoBottomRange() {
        return mVideoHeight / 2 + findRootViewResolver().getView().getHeight();
    }

    /**
     * Built the same way as getVideoTop, from this view's bottom; any exception gives 0.
     */
    private int getVideoBottom() {
        try {
            int parentTop = findRootOrCellViewResolver().getView().getTop();
            int bottom = view.getBottom();
            return parentTop + bottom;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    private VideoParams getVideoModel() {
        return videoModel;
    }

    private String getVideoToken() {
        return VideoPlaybackManager.getInstance().getVideoToken();
    }

    /**
     * The context's toString followed by the cell index; for example, index 3 appends "3". Items
     * at the same index in the same context share a key.
     */
    private String getVideoKey() {
        return context.toString() + findRootOrCellViewResolver().getIndexInParent();
    }

    /**
     * Does nothing for plain videos; otherwise tells the manager to destroy its current player,
     * passing whether this item is the one playing.
     */
    private void updateVideoPlayState() {
        if (videoType == 1) {
            return;
        }

        boolean playing = VideoPlaybackManager.getInstance().isCurrent(getVideoKey());
        VideoPlaybackManager.getInstance().destroyCurrent(playing);
    }

    /**
     * Does nothing when data is null, so earlier values remain. Otherwise it resets full-screen,
     * play icon, autoplay and scale, reads the attributes, and builds a new VideoParams from
     * unifiedPlayerModel with UTParams attached.
     */
    private void parseParams(HashMap attrs) {

        if (this.data == null) {
            return;
        }

        mFullScreen = true;

        mShowPlay = true;
        mAutoplay = false;
        mScale = -1;

        if (attrs != null && attrs.containsKey("autoplay")) {
            Object autoplayValue = attrs.get("autoplay");
            if (autoplayValue != null) {
                String closeFeedValue = OrangeConfig.getInstance().
                        getConfig("weitao_switch", "close_feed_videoplay", "false");
                boolean videoState = TextUtils.equals("false", closeFeedValue);
                mAutoplay = Boolean.valueOf(autoplayValue.toString()) && videoState;
            }
        }

        if (attrs != null) {
            Object scaleValue = attrs.get("scale");
            if (scaleValue != null && !TextUtils.isEmpty(scaleValue.toString())) {
                // A scale of "w:h" becomes h/w; for example, "4:3" gives 0.75. Strings without
                // exactly two parts are ignored, and non-numeric parts throw
                // NumberFormatException.
                String[] scaleArray = scaleValue.toString().split(":");
                if (scaleArray.length == 2) {
                    int width = Integer.valueOf(scaleArray[0]).intValue();
                    int height = Integer.valueOf(scaleArray[1]).intValue();
                    mScale = height * 1.0 / width;
                }
            }
        }

        // Without the attribute an empty model is used, so getString returns null for the video
        // id.
        JSONObject unifiedPlayerModel = new JSONObject();

        if(attrs != null && attrs.containsKey("unifiedPlayerModel")) {
            // The object from attrs is used directly, so putting UTParams below also changes it
            // inside attrs.
            unifiedPlayerModel = (JSONObject) attrs.get(("unifiedPlayerModel"));
        }

        JSONObject utParams = new JSONObject();
        String accountId = "";
        // Seller and shop ids come from data.account; seller_id falls back to an empty string.
        if (data.containsKey("account")) {
            JSONObject account = data.getJSONObject("account");
            if (account.containsKey("id")) {
                accountId = account.get("id").toString();
            }
            if (account.containsKey("shopId")) {
                utParams.put("shop_id", account.get("shopId").toString());
            }
        }

        // Icon sizes arrive in dp and are converted to pixels.
        if (attrs != null && attrs.containsKey("playIconWidth")) {
            int width = Integer.valueOf(String.valueOf((attrs.get("playIconWidth"))));
            playIconWidth = DataUriDecoder.dp2px(getContext(), width);
        }

        if (attrs != null && attrs.containsKey("playIconHeight")) {
            int height = Integer.valueOf(String.valueOf((attrs.get("playIconHeight"))));
            playIconHeight = DataUriDecoder.dp2px(getContext(), height);
        }

        utParams.put("seller_id", accountId);
        utParams.put("video_id", unifiedPlayerModel.getString("videoId"));
        utParams.put("feed_id", data.getString("id"));

        unifiedPlayerModel.put("UTParams", utParams);

        if (!TextUtils.isEmpty(unifiedPlayerModel.getString("isSimpleLayer"))) {
            isSimpleLayer = "1".equals(unifiedPlayerModel.getString("isSimpleLayer")) ? true : false;
        }

        // The earlier video type is kept when the model has no videoType key.
        parseVideoTypeFrom(unifiedPlayerModel);

        videoModel = new VideoParams(unifiedPlayerModel);

        // An interceptEvent value of "true" marks the model finished, which sends isPlayAllowed to
        // the onclick handler.
        if (attrs != null && attrs.containsKey("interceptEvent")) {
            Object eventInterceptValue = attrs.get("interceptEvent");
            videoModel.setFinished(Boolean.valueOf((String) eventInterceptValue));
        }
    }

    private void parseVideoTypeFrom(JSONObject videoModel) {
        if (videoModel == null) {
            return;
        }

        if (videoModel.containsKey("videoType")) {
            // A non-numeric videoType throws NumberFormatException.
            this.videoType = Integer.valueOf(videoModel.getString("videoType"));
        }
    }

    private int getVideoType() {
        return videoType;
    }

    /**
     * True only when the remote switch value is exactly "true"; the default "false" keeps the
     * older list page.
     */
    private boolean isVideoListV2Enabled() {
        String videoListV2EnableVale = OrangeConfig.getInstance().
                getConfig("weitao_switch", "video_list_v2_degree", "false");
        return TextUtils.equals("true", videoListV2EnableVale);
    }
}
