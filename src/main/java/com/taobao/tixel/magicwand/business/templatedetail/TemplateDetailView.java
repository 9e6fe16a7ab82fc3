/*
 * Builds the template detail page in code. A black frame stacks a video container, a transparent
 * click area, a centred play button and a cover image sized to the template's aspect ratio. At the
 * bottom sits a block with uploader, title, count and duration labels, a collect box and a use
 * button, plus an optional title bar. Taps on the click area, collect box and use button go to the
 * Listener, which also says whether the template is collected. Callers fill it with bindDetail,
 * swap in a player with setVideoView and reveal the player with fadeOutCover.
 */
package com.taobao.tixel.magicwand.business.templatedetail;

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
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.entry.entrance.MaterialDetailExtend;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.view.CommonTitleView;
import com.taobao.tixel.magicwand.common.view.ViewFactory;
import com.taobao.tixel.util.drawable.DrawableUtils;
import com.taobao.tixel.util.drawable.ScreenUtils;

class TemplateDetailView extends FrameLayout {
    interface Listener {
        void onPlayClick();

        void onCollectClick();

        void onUseClick();

        boolean isCollected();
    }

    /**
     * Receives the three click events and supplies the collected state that bindDetail shows; the
     * click handlers do nothing when it is null.
     */
    final Listener listener;
    private FrameLayout videoContainer;
    private ImageView playButton;
    /**
     * Package-visible so FadeOutListener can hide it after the fade.
     */
    ImageView coverImage;
    private View videoView;
    private TextView useButton;
    private TextView durationText;
    private ImageView collectIcon;
    private TextView uploaderText;
    private TextView titleText;
    private TextView videoCountText;

    public TemplateDetailView(@NonNull Context context, int ratioMode, Listener listener, boolean addTitle) {
        super(context);
        this.listener = listener;
        setupLayout(ratioMode);
        if (addTitle) {
            // Added last, so the title bar lies above every other child at full width and 44dp
            // high.
            addView(new CommonTitleView(getContext()), new FrameLayout.LayoutParams(-1, ThemeConstants.dimen44Dp));
        }
    }

    private void setupLayout(int ratioMode) {
        setBackgroundColor(Color.BLACK);
        videoContainer = new FrameLayout(getContext());
        // Added first so the player view inside it is drawn beneath every overlay; -1 is
        // MATCH_PARENT.
        addView(videoContainer, -1, -1);

        // An empty full-size view above the video catches taps not taken by later children and
        // turns them into play clicks.
        View clickArea = new View(getContext());
        addView(clickArea, -1, -1);
        clickArea.setOnClickListener(new PlayClickListener(this));

        playButton = new ImageView(getContext());
        playButton.setImageResource(R.drawable.template_player_play);
        FrameLayout.LayoutParams playParams = new FrameLayout.LayoutParams(ThemeConstants.dimen50Dp, ThemeConstants.dimen50Dp);
        playParams.gravity = Gravity.CENTER;
        // Stays hidden until showPlayButton is called.
        playButton.setVisibility(GONE);
        addView(playButton, playParams);

        coverImage = new ImageView(getContext());
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int screenWidth = ScreenUtils.getScreenWidth();
        int screenHeight = ScreenUtils.getScreenHeight();
        // ratio mode 0 is 9:16, 1 is 3:4; anything else fills the screen
        if (ratioMode == 0) {
            // Height follows width with integer division: a 1080-pixel-wide screen gives 1080*16/9
            // = 1920 in mode 0 and 1080*4/3 = 1440 in mode 1.
            screenHeight = screenWidth * 16 / 9;
        } else if (ratioMode == 1) {
            screenHeight = screenWidth * 4 / 3;
        }
        FrameLayout.LayoutParams coverParams = new FrameLayout.LayoutParams(screenWidth, screenHeight);
        // Vertically centred, so a cover shorter than the screen leaves equal black bands above
        // and below.
        coverParams.gravity = Gravity.CENTER_VERTICAL;
        addView(coverImage, coverParams);

        uploaderText = ViewFactory.createSingleLineTextView(getContext(), -1, 15);
        uploaderText.setText(getResources().getString(R.string.template_uploader));
        titleText = ViewFactory.createSingleLineTextView(getContext(), -1, 17);
        videoCountText = ViewFactory.createSingleLineTextView(getContext(), -1, 10);
        videoCountText.setBackground(DrawableUtils.createSolidRoundRect(Color.parseColor("#33333333"), ThemeConstants.dimen4Dp));
        videoCountText.setGravity(Gravity.CENTER_VERTICAL);
        videoCountText.setPadding(ThemeConstants.dp8, 0, ThemeConstants.dp8, 0);

        durationText = ViewFactory.createSingleLineTextView(getContext(), -1, 10);
        durationText.setBackground(DrawableUtils.createSolidRoundRect(Color.parseColor("#33333333"), ThemeConstants.dimen4Dp));
        durationText.setGravity(Gravity.CENTER_VERTICAL);
        durationText.setPadding(ThemeConstants.dp8, 0, ThemeConstants.dp8, 0);

        useButton = ViewFactory.createSingleLineTextView(getContext(), -1, 18);
        useButton.setBackground(DrawableUtils.createSolidRoundRect(ThemeConstants.colorFA393F, ThemeConstants.dimen4Dp));
        useButton.setGravity(Gravity.CENTER);
        useButton.setOnClickListener(v -> onUseClick(v));

        collectIcon = new ImageView(getContext());

        FrameLayout bottomRow = new FrameLayout(getContext());
        // The count label takes the row's default top-left spot and the duration label sits at
        // bottom-left; both are 20dp high.
        bottomRow.addView(videoCountText, -2, ThemeConstants.dp20);
        FrameLayout.LayoutParams durationParams = new FrameLayout.LayoutParams(-2, ThemeConstants.dp20);
        durationParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        bottomRow.addView(durationText, durationParams);
        FrameLayout.LayoutParams useParams = new FrameLayout.LayoutParams(ThemeConstants.dimen120Dp, ThemeConstants.dimen50Dp);
        useParams.gravity = Gravity.RIGHT;
        bottomRow.addView(useButton, useParams);
        FrameLayout.LayoutParams collectParams = new FrameLayout.LayoutParams(ThemeConstants.dimen50Dp, ThemeConstants.dimen50Dp);
        collectParams.gravity = Gravity.RIGHT;
        // The right margin equals the use button's 120dp width plus 6dp, which places the collect
        // box just left of that button.
        collectParams.rightMargin = ThemeConstants.dimen120Dp + ThemeConstants.dimen6Dp;
        FrameLayout collectLayout = new FrameLayout(getContext());
        collectLayout.setBackground(DrawableUtils.createSolidRoundRect(Color.WHITE, ThemeConstants.dimen4Dp));
        // A 21dp icon centred in a white 50dp rounded square.
        FrameLayout.LayoutParams collectParams2 = new FrameLayout.LayoutParams(ThemeConstants.dimen21Dp, ThemeConstants.dimen21Dp);
        collectParams2.gravity = Gravity.CENTER;
        collectLayout.addView(collectIcon, collectParams2);
        bottomRow.addView(collectLayout, collectParams);

        // The whole white box, not only the icon, takes the collect tap.
        collectLayout.setOnClickListener(v -> onCollectClick(v));

        LinearLayout infoLayout = new LinearLayout(getContext());
        infoLayout.setOrientation(LinearLayout.VERTICAL);
        infoLayout.addView(uploaderText);
        LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(-2, -2);
        titleLayoutParams.topMargin = ThemeConstants.dimen18Dp;
        titleLayoutParams.bottomMargin = ThemeConstants.dimen15Dp;
        infoLayout.addView(titleText, titleLayoutParams);
        infoLayout.addView(bottomRow, -1, -2);
        FrameLayout.LayoutParams infoParams = new FrameLayout.LayoutParams(-1, -2);
        // Anchored to the bottom with 15dp side margins and a 34dp bottom margin. Added after the
        // click area, so its children get taps first where they lie.
        infoParams.gravity = Gravity.BOTTOM;
        infoParams.leftMargin = ThemeConstants.dimen15Dp;
        infoParams.rightMargin = ThemeConstants.dimen15Dp;
        infoParams.bottomMargin = ThemeConstants.dimen34Dp;
        addView(infoLayout, infoParams);
    }

    void setDurationText(String text) {
        durationText.setText(text);
    }

    void setUseButtonText(String text) {
        useButton.setText(text);
    }

    void fadeOutCover() {
        // Fades the cover from opaque to transparent over 300 ms. Fill-after keeps it transparent
        // until FadeOutListener sets it to GONE.
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(300);
        animation.setFillAfter(true);
        coverImage.startAnimation(animation);
        animation.setAnimationListener(new FadeOutListener(this));
    }

    public void hidePlayButton() {
        playButton.setVisibility(GONE);
    }

    public void showPlayButton(){
        playButton.setVisibility(VISIBLE);
    }

    public void setVideoView(View video) {
        // Any earlier player is removed first so only one is shown. The cover is made visible
        // again so it covers the new player until fadeOutCover runs.
        videoContainer.removeAllViews();
        videoView = video;
        videoContainer.addView(videoView, -1, -1);
        coverImage.setVisibility(VISIBLE);
    }

    void setCollected(boolean collected) {
        collectIcon.setImageResource(collected ? R.drawable.collected : R.drawable.uncollect);
    }

    private void onCollectClick(View v) {
        if (listener != null) {
            listener.onCollectClick();
        }
    }

    private void onUseClick(View v) {
        if (listener != null) {
            listener.onUseClick();
        }
    }

    public void bindDetail(MaterialDetail materialDetail) {
        // Nothing is bound unless the extend JSON parses to an object with a video config. Without
        // one, the cover, labels and collect icon keep their earlier state.
        if (materialDetail == null || materialDetail.getExtend() == null){
            return;
        }
        MaterialDetailExtend materialDetailExtend = JSON.parseObject(materialDetail.getExtend(), MaterialDetailExtend.class);

        if (materialDetailExtend==null || materialDetailExtend.videoConfig == null){
            return;
        }
        
        coverImage.setVisibility(VISIBLE);
        ImageSupport.setImageUrl(coverImage, materialDetail.getLogoUrl());
        this.titleText.setText(materialDetail.getName());
        String videoCountString = getResources().getString(R.string.template_video_count);
        int segNums = materialDetailExtend.videoConfig.segNums;
        String durationString = getResources().getString(R.string.template_duration);
        int time = materialDetailExtend.videoConfig.time;
        String secString = getResources().getString(R.string.template_time);
        // Joins count and duration into one label. For example, 5 segments and 15 seconds give the
        // count string, a space, 5, a fixed counter suffix, two spaces, the duration string, a
        // space, 15 and the seconds string.
        this.videoCountText.setText(videoCountString + " " + segNums + "个" + "  " + durationString + " " + time + secString);
        // Asks the listener on each bind, so the icon shows the current favourite state.
        setCollected(listener.isCollected());
    }
}
