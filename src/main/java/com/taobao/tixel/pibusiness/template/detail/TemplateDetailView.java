/*
 * Builds the detail screen in code as one FrameLayout. It holds a full-size container for the
 * player's video view, a transparent touch layer that toggles playback, a centered play icon, a
 * cover image sized from the aspect ratio, and a black bottom bar with title, info line and action
 * button. The owning page pushes state in through showDetail, setVideoView, hideCover and the play
 * icon methods, and receives taps back through ViewCallback.
 */
package com.taobao.tixel.pibusiness.template.detail;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.embed.ImageSupport;
import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pifoundation.arch.AppHolder;
import com.taobao.tixel.pifoundation.ui.ConfigRegistry;
import com.taobao.tixel.pifoundation.util.style.DrawableFactory;
import com.taobao.tixel.pifoundation.util.style.ScreenUtil;
import com.taobao.tixel.pifoundation.util.style.ScreenUtil2;
import com.taobao.tixel.pifoundation.util.style.UiStyles;
import com.taobao.tixel.pimarvel.model.base.MaterialDetailExtend;
import com.taobao.tixel.piuikit.common.CommonTitleView;
import com.taobao.tixel.piuikit.common.UiViewFactory;

class TemplateDetailView extends FrameLayout {
    /**
     * Implemented by the owning page: onContinue comes from the action button, and onPlayToggle
     * comes from taps on the video area.
     */
    interface ViewCallback {
        void onContinue();

        void onPlayToggle();
    }

    private final static int titleHeight = UiStyles.dimen78dp;

    /**
     * Package-visible so that CoverFadeListener can set it GONE after the fade.
     */
    ImageView coverImage;
    private ImageView playIcon;

    private View videoView;
    private TextView titleText;
    private TextView infoText;
    private TextView actionButton;
    private FrameLayout videoContainer;

    /**
     * May be null, so both click paths check it before calling.
     */
    final ViewCallback callback;

    public TemplateDetailView(@NonNull Context context, int ratio, ViewCallback callback, boolean isSelect) {
        super(context);
        this.callback = callback;
        // The layout is built before the optional title view, so the title is added last and drawn
        // above everything else in the frame.
        initLayout(ratio);

        if (isSelect) {
            CommonTitleView titleView = new CommonTitleView(getContext());
            addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, UiStyles.dimen44dp));
        }
    }

    /**
     * Children are added in this order: touch layer, play icon, cover. The cover therefore draws
     * above the icon and the touch layer, and all three draw above the video container added
     * earlier.
     */
    private void initVideoArea(int ratio, LayoutParams layoutParams) {
        View touchView = new View(getContext());
        // Reuses the container's full-size params, so the whole video area catches taps.
        addView(touchView, layoutParams);
        touchView.setOnClickListener(new PlayClickListener(this));
        playIcon = new ImageView(getContext());
        playIcon.setImageResource(AppResources.DrawableRes2.template_player_play);

        LayoutParams icParams = new LayoutParams(UiStyles.dimen50dp, UiStyles.dimen50dp);
        icParams.gravity = Gravity.CENTER;
        // Hidden until PlayerStateListener reports a pause.
        playIcon.setVisibility(GONE);
        addView(playIcon, icParams);

        coverImage = new ImageView(getContext());
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The cover is full screen width, and its height follows the ratio. For example, a
        // 1080-wide screen gives 1920 for ratio 0 and 1440 for ratio 1, while other ratios keep
        // the screen height.
        int width = ScreenUtil2.getScreenWidth();
        int height = ScreenUtil2.getScreenHeight();

        //wide:9:16
        //hight:4:3
        if (ratio == 0) {
            height = width * 16 / 9;
        } else if (ratio == 1) {
            height = width * 4 / 3;
        }

        LayoutParams imageParams = new LayoutParams(width, height);
        imageParams.gravity = Gravity.CENTER_VERTICAL;
        addView(coverImage, imageParams);
    }

    /**
     * The bottom bar is a black horizontal row pinned to the bottom at titleHeight. A weighted
     * text column on the left fills the space left by the fixed-width action button on the right.
     */
    private void initBottomBar() {
        LinearLayout titleBar = new LinearLayout(getContext());
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setBackgroundColor(Color.BLACK);
        LayoutParams RLParams = new LayoutParams(LayoutParams.MATCH_PARENT, titleHeight);
        RLParams.gravity = Gravity.BOTTOM;
        addView(titleBar, RLParams);

        titleText = UiViewFactory.impl.createSingleLineTextView(getContext(), UiStyles.colorHexDDDDDD, 17);
        titleText.setGravity(Gravity.LEFT);

        infoText = UiViewFactory.impl.createSingleLineTextView(getContext(), UiStyles.colorHexAAAAAA, 14);
        infoText.setGravity(Gravity.LEFT);
        infoText.setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout textLayout = new LinearLayout(getContext());
        textLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        linearParams.bottomMargin = UiStyles.dimen3dp;
        textLayout.addView(titleText, linearParams);
        textLayout.addView(infoText, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        params.leftMargin = UiStyles.dimen18dp;
        params.rightMargin = UiStyles.dp20;
        // Weight 1 with a wrap-content width lets the text column take whatever row width the
        // button leaves.
        params.weight = 1;
        titleBar.addView(textLayout, params);

        actionButton = UiViewFactory.impl.createSingleLineTextView(getContext(), 0xFFFFFFFF, 16);
        actionButton.setBackground(DrawableFactory.createSolidRoundedGradient(ConfigRegistry.instance.getConfig().getThemeColor(), UiStyles.dp24));
        actionButton.setGravity(Gravity.CENTER);
        actionButton.setOnClickListener(v -> onActionClick(v));

        // The button is 120dp wide when the UI adapter is enabled and 170dp otherwise.
        LinearLayout.LayoutParams actionParams = new LinearLayout.LayoutParams(ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), UiViewFactory.impl.isAdapterEnabled() ? 120 : 170),
            UiStyles.dimenActionHeight);
        actionParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        actionParams.rightMargin = UiStyles.dp12;
        titleBar.addView(actionButton, actionParams);
    }

    private void onActionClick(View v) {
        if (this.callback != null) {
            this.callback.onContinue();
        }
    }

    /**
     * The container is added first, so the video sits beneath every other child of this frame.
     */
    private void initLayout(int ratio) {
        setBackgroundColor(Color.WHITE);
        videoContainer = new FrameLayout(getContext());
        LayoutParams containerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(videoContainer, containerParams);
        initVideoArea(ratio, containerParams);
        initBottomBar();

    }

    void setActionText(String title) {
        actionButton.setText(title);
    }

    /**
     * Fades the cover from opaque to transparent over 300 ms. fillAfter keeps it transparent until
     * CoverFadeListener sets it GONE at the end.
     */
    void hideCover() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(300);
        alphaAnimation.setFillAfter(true);
        coverImage.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new CoverFadeListener(this));

    }

    public void hidePlayIcon() {
        playIcon.setVisibility(GONE);
    }

    public void showPlayIcon() {
        playIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces whatever video view the container held and shows the cover again, so a new player
     * plays behind the cover until hideCover runs on its start event.
     */
    public void setVideoView(View view) {
        videoContainer.removeAllViews();
        videoView = view;
        videoContainer.addView(videoView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        coverImage.setVisibility(VISIBLE);
    }

    /**
     * Fills the cover and texts only when the extend JSON parses and has a videoConfig. Otherwise
     * the view keeps its previous content.
     */
    public void showDetail(MaterialDetail md) {
        if (md == null) {
            return;
        }
        String info = md.getExtend();
        if (info == null) {
            return;
        }

        MaterialDetailExtend materialDetailExtend = JSON.parseObject(info, MaterialDetailExtend.class);
        if (materialDetailExtend == null) {
            return;
        }
        if (materialDetailExtend.videoConfig == null) {
            return;
        }
        coverImage.setVisibility(VISIBLE);

        ImageSupport.setImageUrl(coverImage, md.getLogoUrl());
        titleText.setText(md.getName());
        String videoCount = getResources().getString(AppResources.StringRes2.template_video_count);
        int sN = materialDetailExtend.videoConfig.segNums; //片段数
        String duration = getResources().getString(AppResources.StringRes2.template_duration);
        int time = materialDetailExtend.videoConfig.time;
        String min = getResources().getString(AppResources.StringRes2.template_time);
        // The line reads count label, space, segNums, two spaces, duration label, space, time,
        // unit. For example, segNums 5 and time 15 show both numbers, with the unit string
        // directly after 15.
        infoText.setText(videoCount + " " + sN + "  " + duration + " " + time + min);
    }
}
