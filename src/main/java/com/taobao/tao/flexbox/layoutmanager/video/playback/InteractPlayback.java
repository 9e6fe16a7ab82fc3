/*
 * Plays an interactive video through the panel that init builds and stores in tbdwInstance,
 * exposed as one static shared instance. init maps VideoParams onto the panel builder, hands this
 * object (the IDWVideoLifecycleListener) to the panel, and attaches a RootClickListener.
 * onVideoStart and onVideoComplete then turn callbacks into StartEvent and CompleteEvent for the
 * BasePlayback listener. Every method except init that uses tbdwInstance checks it for null first,
 * so before init or after destroy those methods do nothing, and queries return false or -1.
 */
package com.taobao.tao.flexbox.layoutmanager.video.playback;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSONObject;
import com.taobao.avplayer.DWAspectRatio;
import com.taobao.avplayer.IDWVideoLifecycleListener;
import com.taobao.avplayer.do_;
import com.taobao.tao.flexbox.layoutmanager.video.event.CompleteEvent;
import com.taobao.tao.flexbox.layoutmanager.video.event.StartEvent;
import com.taobao.tao.flexbox.layoutmanager.video.model.DestroyOptions;
import com.taobao.tao.flexbox.layoutmanager.video.model.VideoParams;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.HashMap;
import java.util.Iterator;

@Keep
public class InteractPlayback extends BasePlayback implements IDWVideoLifecycleListener {

    /**
     * Shared by all callers through playback(), together with its tbdwInstance and event listener.
     */
    static InteractPlayback instance = new InteractPlayback();

    public do_ tbdwInstance;
    FrameLayout videoRootView;

    /**
     * Copies every key of the UTParams object into a String map. Each value is cast to String, so
     * a non-string value throws ClassCastException, and null values stay null.
     */
    private HashMap<String, String> getUTParams(JSONObject obj) {
        HashMap<String, String> map = new HashMap<>();
        Iterator<String> it = obj.keySet().iterator();
        while (it.hasNext()) {
            String key = String.valueOf(it.next());
            map.put(key, (String)obj.get(key));
        }
        return map;
    }

    public static Playback playback() {
        return instance;
    }

    private void setVideoViewUnClickable(ViewGroup videoRootView) {
    }

    @Override
    public void destroy(DestroyOptions options, View rootView) {
        if (tbdwInstance == null) {
            return;
        }
        // options may be null here; only an explicit stopVideo adds the dz(true) call before
        // teardown.
        if (options != null && options.stopVideo) {
            tbdwInstance.dz(true);
        }
        // Passes null to a, destroys the panel, drops the event listener and nulls both fields, so
        // any later call takes the null-guard path.
        tbdwInstance.a((IDWVideoLifecycleListener) null);
        tbdwInstance.destroy();
        this.listener(null);
        videoRootView = null;
        tbdwInstance = null;
    }

    @Override
    public void init(Context context, int cardWidth, int cardHeight, VideoParams params) {
        // context must be an Activity; any other Context makes this cast throw ClassCastException.
        final do_.a builder = new do_.a((Activity)context);

        // Only positive sizes reach the builder, so 0 or a negative size is skipped.
        if (cardHeight > 0) {
            builder.eZ(cardHeight);
        }
        if (cardWidth > 0) {
            builder.eY(cardWidth);
        }
        builder.oJ(params.src);
        builder.ef(false);
        // Optional strings are passed only when non-empty; TextUtils.isEmpty treats null and ""
        // alike.
        if (!TextUtils.isEmpty(params.bizCode)) {
            builder.oM(params.bizCode);
        }
        if (!TextUtils.isEmpty(params.videoId)) {
            builder.oK(params.videoId);
        }
        // interactiveId and userId are parsed with Long.valueOf, so a non-numeric value throws
        // NumberFormatException and init stops before any panel is built.
        if (!TextUtils.isEmpty(params.interactiveId)) {
            builder.bo(Long.valueOf(params.interactiveId));
        }
        if (!TextUtils.isEmpty(params.userId)) {
            builder.bp(Long.valueOf(params.userId));
        }
        if (!TextUtils.isEmpty(params.videoSource)) {
            builder.oL(params.videoSource);
        }
        if (params.utParams != null) {
            builder.i(getUTParams(params.utParams));
        }
        // params.mode must be non-null here; a mode other than "mute" or "normal" makes none of
        // these builder calls.
        if (params.mode.equals("mute")) {//设置播放类型。
            builder.dZ(true);
            builder.ea(false);
        } else if(params.mode.equals("normal")) {
            builder.dZ(false);
            builder.ea(true);
            builder.ee(true);
        }

        // Runs after the mode branch, so ee always ends with params.loop, even for "normal" mode,
        // which passed true above.
        if (params.loop == true) {//设置循环播放
            builder.ee(true);
        } else {
            builder.ee(false);
        }

        // Only these three exact strings map to a DWAspectRatio; any other value leaves b
        // uncalled.
        if(!TextUtils.isEmpty(params.aspectRatio)){
            if("CENTER_CROP".equals(params.aspectRatio)){
                builder.b(DWAspectRatio.DW_CENTER_CROP);
            } else if("FIT_CENTER".equals(params.aspectRatio)){
                builder.b(DWAspectRatio.DW_FIT_CENTER);
            } else if("FIT_X_Y".equals(params.aspectRatio)){
                builder.b(DWAspectRatio.DW_FIT_X_Y);
            }
        }

        // Each of these two flags passes a single value to the builder when true; false makes no
        // call.
        if (params.hideControls == true) {
            builder.ed(false);
        }

        if (params.fullScreen == true) {
            builder.ec(true);
        }

        // A non-null cover becomes a center-cropped TUrlImageView, which is wrapped by J in the
        // cover model and handed to the builder together with eb(true).
        if (params.cover != null) { //封面展示
            TUrlImageView imageView = new TUrlImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageUrl(params.cover);

            com.taobao.avplayer.interactivelifecycle.frontcover.model.a coverViewObject = new com.taobao.avplayer.interactivelifecycle.frontcover.model.a();
            coverViewObject.J(imageView);
            builder.eb(true);

            builder.a(coverViewObject);
        }

        // The panel from abo receives this object through a, and aaC is called on it only when
        // autoPlay is false.
        do_ nativePanel = builder.abo();
        nativePanel.a(this);
        if (params.autoPlay != true) {
            nativePanel.aaC();
        }
        // getView's result is cast to FrameLayout and kept for videoView().
        videoRootView = (FrameLayout)nativePanel.getView();
        if (params.mode.equals("mute")) {
            setVideoViewUnClickable(videoRootView);
        }

        // Each init overwrites tbdwInstance and videoRootView. The RootClickListener holds this
        // instance and fires ClickEvent through fireEvent.
        tbdwInstance = nativePanel;
        tbdwInstance.a(new RootClickListener(this));
    }

    @Override
    public View videoView() {
        return videoRootView;
    }

    @Override
    public void play(View rootView) {
        if (tbdwInstance == null) {
            return;
        }
        tbdwInstance.start();
    }

    public void preload() {

    }

    @Override
    public void seek(int seekTo) {
        if (tbdwInstance == null) {
            return;
        }
        tbdwInstance.seekTo(seekTo);
    }

    /**
     * Passes a null IDWVideoLifecycleListener to tbdwInstance.a; onActivityResume passes this
     * again.
     */
    public void onActivityPause() {
        if (tbdwInstance == null) {
            return;
        }
        tbdwInstance.a((IDWVideoLifecycleListener) null);
    }

    public void onActivityResume() {
        if (tbdwInstance == null) {
            return;
        }
        tbdwInstance.a(this);
    }

    public void mute(boolean enabled) {
        if (tbdwInstance == null) {
            return;
        }
        tbdwInstance.mute(enabled);
    }

    @Override
    public void onVideoSeekTo(int seekTo) {

    }

    @Override
    public void onVideoPrepared(Object player) {

    }

    @Override
    public void onVideoPlay() {

    }

    @Override
    public void onVideoPause(boolean userTouch) {

    }

    @Override
    public void onVideoFullScreen() {

    }

    @Override
    public void onVideoNormalScreen() {

    }

    /**
     * Fires StartEvent with this playback as data, then sets the video background to black.
     */
    @Override
    public void onVideoStart() {
        fireEvent(new StartEvent(this));
        resetVideoBackground();
    }

    /**
     * Only resets the background; errors fire no event.
     */
    @Override
    public void onVideoError(Object player, int what, int extra) {
        resetVideoBackground();
    }

    @Override
    public void onVideoClose() {

    }

    @Override
    public void onVideoProgressChanged(int current, int duration, int percent) {
    }

    /**
     * Reads isFullScreen at completion so that CompleteEvent reports the screen state; it stays
     * false when no panel exists.
     */
    @Override
    public void onVideoComplete() {
        boolean fullScreen = false;
        if (tbdwInstance != null) {
            fullScreen = tbdwInstance.isFullScreen();
        }
        fireEvent(new CompleteEvent(this, fullScreen));
    }

    @Keep
    @Override
    public void onVideoInfo(Object player, int what, int extra) {

    }

    /**
     * Used by the start and error callbacks; it always sets black, replacing any colour set
     * earlier through setVideoBackgroundColor.
     */
    private void resetVideoBackground() {
        if (tbdwInstance == null) {
            return;
        }
        tbdwInstance.setVideoBackgroundColor(Color.BLACK);
    }

    @Override
    public boolean paused() {
        if (tbdwInstance == null) {
            return false;
        }
        // True only when getVideoState returns 2, and playing() only when it returns 1; any other
        // state, or no panel at all, counts as neither.
        return tbdwInstance.getVideoState() == 2;
    }

    @Override
    public boolean playing() {
        if (tbdwInstance == null) {
            return false;
        }
        return tbdwInstance.getVideoState() == 1;
    }

    @Override
    public int position() {
        if (tbdwInstance == null) {
            // -1 signals no panel, unlike CardPlayback, which always reports 0.
            return -1;
        }
        return tbdwInstance.getCurrentPosition();
    }

    @Override
    public void setVideoBackgroundColor(int bgColor) {
        if (tbdwInstance == null) {
            return;
        }
        tbdwInstance.setVideoBackgroundColor(bgColor);
    }
}
