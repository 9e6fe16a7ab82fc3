/*
 * Lays out the live video preview as layers in a FrameLayout: the player's video view, a cover
 * image, the title bar across the top, and a bottom bar holding the duration text and an import
 * button. The video and cover use top and bottom margins equal to the title and bottom-bar
 * heights, so they sit between the two bars. bind pushes a LiveBean's checked flag into the text,
 * the button and the title icon, and loads the bean's cover. hideCover fades the cover out, import
 * clicks go to LivePreviewViewCallback, and title events go straight to the title callback.
 */
package com.taobao.tixel.magicwand.business.preview.livevideo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.preview.CommonPreviewTitle;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.network.live.LiveBean;
import com.taobao.tixel.magicwand.common.utils.ResourceUtils;
import com.taobao.tixel.magicwand.common.utils.TimeUtils2;
import com.taobao.tixel.magicwand.common.view.ViewFactory;
import com.taobao.tixel.util.drawable.DrawableUtils;

class LivePreviewView extends FrameLayout {

    private LivePreviewViewCallback callback;
    private CommonPreviewTitle titleBar;
    /**
     * Package-visible so LivePreviewAnimationEndListener can hide it after the fade.
     */
    ImageView coverView;
    private TextView durationText;
    private TextView importButton;

    public LivePreviewView(@NonNull Context context, View playView, CommonPreviewTitle.CommonPreviewTitleCallback titleCallback, LivePreviewViewCallback callback) {
        super(context);
        setupViews(playView, titleCallback, callback);
    }

    /**
     * The callback is stored before any child is built. The add order sets the drawing order, so
     * the cover is drawn over the video and both bars over both.
     */
    private void setupViews(View playView, CommonPreviewTitle.CommonPreviewTitleCallback titleCallback, LivePreviewViewCallback callback) {
        this.callback = callback;
        initVideoView(playView);
        initCoverView();
        initTitleBar(titleCallback);
        initBottom();
    }

    private void initTitleBar(CommonPreviewTitle.CommonPreviewTitleCallback titleCallback) {
        // Starts unselected; the presenter calls bind right after construction to set the real
        // state from the bean.
        titleBar = new CommonPreviewTitle(getContext(), false, titleCallback);
        addView(titleBar, LayoutParams.MATCH_PARENT, ThemeConstants.dimen50Dp);
    }

    private void initCoverView() {
        coverView = new ImageView(getContext());
        coverView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.topMargin = ThemeConstants.dimen50Dp;
        params.bottomMargin = ThemeConstants.dp60;
        addView(coverView, params);
    }

    private void onImportClick(View view) {
        if (callback != null) {
            callback.onImport();
        }
    }

    private void initBottom() {
        Context context = getContext();
        FrameLayout bottom = new FrameLayout(context);

        durationText = new TextView(context);
        durationText.setTextColor(Color.parseColor("#999999"));
        durationText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        LayoutParams dtp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dtp.leftMargin = ThemeConstants.dimen15Dp;
        dtp.gravity = Gravity.CENTER_VERTICAL;
        bottom.addView(durationText, dtp);

        importButton = ViewFactory.createSingleLineTextView(getContext(), Color.WHITE, 14);
        importButton.setText("导入");
        importButton.setGravity(Gravity.CENTER);
        // Starts with the disabled look until a checked bean is bound.
        setNextButton(false);
        importButton.setOnClickListener(this::onImportClick);
        LayoutParams btnParams = new LayoutParams(ThemeConstants.dimen84Dp, ThemeConstants.dimen32Dp);
        btnParams.rightMargin = ThemeConstants.dimen15Dp;
        btnParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        bottom.addView(importButton, btnParams);

        LayoutParams bottomParams = new LayoutParams(LayoutParams.MATCH_PARENT, ThemeConstants.dp60);
        bottomParams.gravity = Gravity.BOTTOM;
        addView(bottom, bottomParams);
    }

    private void initVideoView(View playView) {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.topMargin = ThemeConstants.dimen50Dp;
        params.bottomMargin = ThemeConstants.dp60;
        addView(playView, params);
    }

    /**
     * When enabled, the button gets the clickable round-rect drawable in
     * ThemeConstants.colorFB393F and accepts clicks. When disabled, it gets a plain
     * ThemeConstants.color7A7F95 rounded rectangle and is set unclickable.
     */
    private void setNextButton(boolean enabled) {
        int bgColor = enabled ? ThemeConstants.colorFB393F : ThemeConstants.color7A7F95;
        Drawable drawable = enabled ? DrawableUtils.getClickableRoundRectDrawable(ThemeConstants.dimen4Dp, bgColor) : DrawableUtils.createSolidRoundRect(bgColor, ThemeConstants.dimen4Dp);
        importButton.setBackgroundDrawable(drawable);
        importButton.setClickable(enabled);
    }

    boolean getIsSelected() {
        return titleBar.getIsSelected();
    }

    void bind(LiveBean liveBean) {
        // A null bean leaves the view unchanged.
        if (liveBean != null) {
            // The duration is multiplied by 1000 and truncated to a long before formatDuration;
            // for example, 12.5 gives 12500 and 0.0004 gives 0. Checked shows the pick prefix plus
            // the duration, and unchecked shows the pick tip.
            durationText.setText(liveBean.checked ? ResourceUtils.getString(R.string.live_pick_prefix) + TimeUtils2.formatDuration((long) (liveBean.duration * 1000.0)) : ResourceUtils.getString(R.string.live_pick_tips));
            setNextButton(liveBean.checked);
            titleBar.setIsSelected(liveBean.checked);
            // The cover is reloaded on every bind, including each toggle.
            Glide.with(getContext())
                    .load(liveBean.coverUrl)
                    .into(coverView);
        }
    }

    public void hideCover() {
        // Fades from fully opaque to transparent over 300 ms. fillAfter keeps the cover
        // transparent until the end listener sets it GONE.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0f);
        alphaAnimation.setDuration(300L);
        alphaAnimation.setFillAfter(true);
        coverView.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new LivePreviewAnimationEndListener(this));
    }

    interface LivePreviewViewCallback {

        void onImport();
    }

}
