/*
 * Plays a video in a dialog whose window fills its parent, resuming from and saving to
 * VideoProgressStore under the index string. The constructor measures the screen width, builds and
 * starts the player from the VideoInfo, then lays out the container, player view and close icon.
 * This order matters because the builder needs screenWidth and init needs playerView. Player
 * lifecycle callbacks update position, completed and watchedFully. dismiss saves the position,
 * tears the player down and reports watchedFully to the OnDismissListener. Clicking the container,
 * the close icon or the player's close view all lead to dismiss.
 */
package com.taobao.android.layoutmanager.videodialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.layoutmanager.res.R;
import com.taobao.avplayer.IDWVideoLifecycleListener;
import com.taobao.avplayer.common.IDWCloseViewClickListener;
import com.taobao.avplayer.do_;
import com.taobao.tao.flexbox.layoutmanager.util.DataUriDecoder;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.HashMap;

public class VideoDialog extends Dialog implements View.OnClickListener, IDWVideoLifecycleListener, IDWCloseViewClickListener {

    private do_ player;
    private Context mContext;
    private int screenWidth;
    /**
     * True after completion or after a pause callback whose flag is false; every play callback
     * resets it, and dismiss reports it.
     */
    private boolean watchedFully = false;
    /**
     * Set only by completion and cleared by any start, play or error callback; while it is set,
     * dismiss saves position 0 instead of the last one.
     */
    private boolean completed = false;
    private View playerView;
    private RelativeLayout container;
    /**
     * Last playback position, taken from currentMS or a seek; it stays -1 until one of those
     * arrives, and dismiss saves nothing while it is not above 0.
     */
    private int position = -1;
    private OnDismissListener dismissListener;
    private String index;

    public VideoDialog(Context context, int themeResId, int width, int height, String videoIndex, VideoProgressStore.VideoInfo videoData) {
        super(context, themeResId);
        index = videoIndex;
        mContext = context;
        WindowManager wm = (WindowManager) mContext.getApplicationContext().getSystemService(
                Context.WINDOW_SERVICE);
        // Measured before startPlayer, which hands it to the builder; init also uses it as the
        // player view's width.
        screenWidth = wm.getDefaultDisplay().getWidth();
        startPlayer(context, width, height, videoData);
        init(playerView);
    }

    public VideoDialog(Context context, int width, int height, String videoIndex, VideoProgressStore.VideoInfo videoData) {
        this(context, R.style.ImageViewerDialog, width, height, videoIndex, videoData);
    }

    private void addCloseButton() {
        if (container == null) {
            return;
        }
        TIconFontTextView tv = new TIconFontTextView(getContext());
        int padding = DataUriDecoder.dp2px(mContext, 10);
        tv.setPadding(padding, padding, padding, padding);
        tv.setTextColor(0xFF999999);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        tv.setText(R.string.uik_icon_close);
        // Added after the player view, so RelativeLayout draws it above the player at the
        // container's top right.
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = DataUriDecoder.dp2px(mContext, 20);
        params.rightMargin = DataUriDecoder.dp2px(mContext, 10);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        container.addView(tv, params);
        tv.setOnClickListener(new CloseClickListener(this));
    }

    private void startPlayer(Context context, int width, int height, VideoProgressStore.VideoInfo data) {
        // Without src no player is built, and player and playerView stay null, so init shows only
        // the empty container and dismiss skips saving and teardown.
        if (TextUtils.isEmpty(data.src)) {
            return;
        }
        // The cast requires an Activity context; any other Context throws ClassCastException here.
        do_.a playerBuilder = new do_.a((Activity) context);
        playerBuilder.eZ(DataUriDecoder.dp2px(mContext, 360));
        playerBuilder.eY(screenWidth);
        playerBuilder.oJ(data.src);
        playerBuilder.ee(false);
        playerBuilder.ef(false);
        playerBuilder.dZ(false);
        playerBuilder.ea(true);
        playerBuilder.eg(true);
        if (!TextUtils.isEmpty(data.bizCode)) {
            playerBuilder.oM(data.bizCode);
        }
        if (!TextUtils.isEmpty(data.videoId)) {
            playerBuilder.oK(data.videoId);
        }
        if (!TextUtils.isEmpty(data.contentId)) {
            // contentId and userId must be decimal strings, because Long.valueOf throws
            // NumberFormatException otherwise.
            playerBuilder.bo(Long.valueOf(data.contentId));
        }
        if (!TextUtils.isEmpty(data.userId)) {
            playerBuilder.bp(Long.valueOf(data.userId));
        }

        if (data.utParams != null) {
            playerBuilder.i(getUTParams(data.utParams));
        }
        if (!TextUtils.isEmpty(data.cover)) {
            attachCover(playerBuilder, width, height, data.cover);
        }
        player = playerBuilder.abo();
        // The casts select which overload of a receives this dialog; the lifecycle listener is
        // attached only in init, after start.
        player.a((IDWCloseViewClickListener) this);
        player.aaC();
        playerView = player.getView();
    }

    private void attachCover(do_.a builder, int width, int height, String cover) {
        if (builder == null) {
            return;
        }
        TUrlImageView view = new TUrlImageView(getContext());
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setImageUrl(cover);
        // The width and height passed to the constructor size only this cover image; the player
        // view is laid out at screenWidth by 360dp.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
        view.setLayoutParams(params);
        com.taobao.avplayer.interactivelifecycle.frontcover.model.a coverModel = new com.taobao.avplayer.interactivelifecycle.frontcover.model.a();
        coverModel.J(view);
        builder.eb(true);
        builder.a(coverModel);
    }

    private HashMap<String, String> getUTParams(JSONObject data) {
        HashMap<String, String> params = new HashMap<>();
        for (Object object : data.keySet()) {
            String key = String.valueOf(object);
            // Every value must be a String; any other JSON value type makes this cast throw
            // ClassCastException.
            String value = (String) data.get(key);
            params.put(key, value);
        }
        return params;
    }

    private void init(View playerView) {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // The inflated layout gets the display's pixel width and full height, and the window
        // itself is stretched to match its parent.
        ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(dm.widthPixels, RelativeLayout.LayoutParams.MATCH_PARENT);
        setContentView(getLayoutInflater().inflate(R.layout.lm_feed_video_dialog, null), params);
        getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        container = (RelativeLayout) findViewById(R.id.lm_video_dialog_container);
        // Clicks on the container itself reach onClick, which dismisses only for this view's id.
        container.setOnClickListener(this);
        if (player != null) {
            RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(screenWidth, DataUriDecoder.dp2px(mContext, 360));
            rlParams.addRule(RelativeLayout.CENTER_VERTICAL);
            container.addView(playerView, rlParams);
            player.aaC();
            addCloseButton();
            player.start();
            // Callbacks are attached only when a player exists, and dismiss detaches them before
            // nulling player, so onVideoStart can use player without a null check.
            player.a((IDWVideoLifecycleListener) this);
        }
    }


    public void setDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void dismiss() {
        // Remember the playback position; a finished video starts over next time.
        if (player != null && position > 0) {
            // Example: a finished video last at 15000 ms is stored as 0, so onVideoStart on the
            // next open skips the seek; a position of 0 or -1 skips the save entirely.
            if (completed) {
                position = 0;
            }
            VideoProgressStore.getInstance().savePosition(index, position);
        }
        // Teardown runs after super.dismiss: the player view is removed, the lifecycle listener
        // detached and the player destroyed, and nulling player makes a second dismiss skip both
        // save and teardown.
        super.dismiss();
        if (player != null) {
            if (container != null && playerView != null) {
                container.removeView(playerView);
            }
            player.a((IDWVideoLifecycleListener) null);
            player.destroy();
            player = null;
        }

        if (dismissListener != null) {
            dismissListener.onDismiss(watchedFully);
        }
        // Clearing the listener makes onDismiss fire at most once, even if dismiss runs again.
        setDismissListener(null);
    }

    @Override
    public LayoutInflater getLayoutInflater() {
        // Inflates with the constructor's context instead of the dialog's own context.
        return LayoutInflater.from(mContext);
    }

    @Override
    public boolean hook() {
        return false;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.lm_video_dialog_container) {
            dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onVideoClose() {
        dismiss();
    }

    @Override
    public void onVideoComplete() {
        watchedFully = true;
        completed = true;
        VideoProgressStore.getInstance().setCompleted(index, true);
    }

    @Override
    public void onVideoError(Object o, int i, int i1) {
        // Clearing completed means a dismiss after an error keeps the last position rather than
        // resetting to 0.
        completed = false;
    }

    @Override
    public void onVideoFullScreen() {

    }

    @Override
    public void onVideoInfo(Object o, int i, int i1) {

    }

    @Override
    public void onVideoNormalScreen() {

    }

    @Override
    public void onVideoPause(boolean b) {
        // Only a pause callback whose flag is false counts as fully watched.
        if (!b) {
            watchedFully = true;
        }
    }

    @Override
    public void onVideoPlay() {
        // Each play resets both flags, so a replay after completion is judged anew.
        watchedFully = false;
        completed = false;
    }

    @Override
    public void onVideoPrepared(Object o) {

    }

    @Override
    public void onVideoProgressChanged(int currentMS, int totalMS, int playPercentage) {
        position = currentMS;
    }

    @Override
    public void onVideoSeekTo(int i) {
        position = i;
    }

    @Override
    public void onVideoStart() {
        completed = false;
        // Seeks to the stored position for this index; a stored 0, as saved after completion,
        // skips the seek.
        VideoProgressStore.Progress video = VideoProgressStore.getInstance().getProgress(index);
        if(video!=null && video.position!=0){
            player.seekTo(video.position);
        }
    }

    /**
     * Called from dismiss with the final watchedFully value.
     */
    public interface OnDismissListener {
        void onDismiss(boolean watchedFully);
    }
}
