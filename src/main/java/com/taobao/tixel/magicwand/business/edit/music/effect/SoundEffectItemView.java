/*
 * Builds one sound-effect row from views created in code and layered in a FrameLayout. A play icon
 * or a playing animation sits at the left, the name and duration text sit beside them, and a
 * download icon or a use button sits at the right. bindData fills these from a SoundEffectData and
 * picks which view of each pair is visible. Clicks go to the ItemListener: a tap anywhere on the
 * row reports play, and a tap on the use button reports use. Each bind with valid data resets
 * every visibility and both click handlers, so a reused row takes on the new entry's state.
 */
package com.taobao.tixel.magicwand.business.edit.music.effect;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.share.imgpicker.utils.TimeUtils;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.entry.entrance.MaterialDetailExtend;
import com.taobao.tixel.magicwand.common.dialog.builder2.PresenterBottomDialog;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.view.ViewFactory;
import com.taobao.tixel.magicwand.common.view.widget.SoundPlayAnimationView;
import com.taobao.tixel.util.drawable.DrawableUtils;

class SoundEffectItemView extends FrameLayout {
    private ImageView mImageView;
    private SoundPlayAnimationView playAnimation;
    private TextView durationText, nameText;
    private TextView useButton;
    private ImageView downloadIcon;
    private ItemListener listener;

    /**
     * Extends the dialog close callback, so the same listener object can also receive dialog close
     * actions.
     */
    public interface ItemListener extends PresenterBottomDialog.OnDialogCloseListener {
        void onUseClicked(SoundEffectData data);

        void onPlayClicked(SoundEffectData data);
    }

    SoundEffectItemView(Context context, ItemListener listener) {
        super(context);
        this.listener = listener;
        initView();
    }

    /**
     * Reports the bound data rather than the view, so the listener acts on the entry; nothing
     * happens without a listener.
     */
    private void onUseClick(SoundEffectData data, View v) {
        if (listener != null) {
            listener.onUseClicked(data);
        }
    }

    /**
     * Name and duration sit side by side in a horizontal LinearLayout, 16 dp from the left and
     * centred vertically in the row.
     */
    private void addTextViews() {
        LinearLayout nameLayout = new LinearLayout(getContext());
        nameLayout.setOrientation(LinearLayout.HORIZONTAL);
        nameLayout.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.leftMargin = ThemeConstants.dimen16Dp;
        addView(nameLayout, layoutParams);

        // Passing -1 as the colour gives opaque white (0xFFFFFFFF), while the duration below uses
        // a translucent white. The name uses size 14 and the duration size 12.
        nameText = ViewFactory.createSingleLineTextView(getContext(), -1, 14);
        nameLayout.addView(nameText, layoutParams);
        durationText = ViewFactory.createSingleLineTextView(getContext(), ThemeConstants.color99FFFFFF, 12);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params2.leftMargin = ThemeConstants.dimen6Dp;
        nameLayout.addView(durationText, params2);
    }

    /**
     * A 30 dp square at the left edge; CENTER_INSIDE scales a larger image down but never scales
     * it up.
     */
    private void addPlayIcon() {
        mImageView = new ImageView(getContext());
        mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        LayoutParams lp = new LayoutParams(ThemeConstants.dp30, ThemeConstants.dp30);
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.leftMargin = ThemeConstants.dp2;
        addView(mImageView, lp);
        mImageView.setImageResource(R.drawable.ic_sound_effect_play);
    }

    /**
     * A 16 dp view 6 dp from the left, so it takes the same left slot as the play icon. It starts
     * hidden, and bindData swaps the two.
     */
    private void addPlayAnimation() {
        playAnimation = new SoundPlayAnimationView(getContext());
        LayoutParams lp = new LayoutParams(ThemeConstants.dimen16Dp, ThemeConstants.dimen16Dp);
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.leftMargin = ThemeConstants.dimen6Dp;
        addView(playAnimation, lp);
        playAnimation.setVisibility(GONE);
    }

    /**
     * Shares the right edge with the use button, and bindData keeps exactly one of the two
     * visible.
     */
    private void addDownloadIcon() {
        downloadIcon = ViewFactory.createImageView(getContext(), R.drawable.ic_sound_effect_download);
        LayoutParams lp = new LayoutParams(ThemeConstants.dp30, ThemeConstants.dp30);
        lp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        lp.rightMargin = ThemeConstants.dp24;
        addView(downloadIcon, lp);
    }

    /**
     * Hidden at first; bindData shows it only for downloaded entries. It is 50 dp by 30 dp with a
     * solid fill and 5 dp corners.
     */
    private void addUseButton() {
        useButton = ViewFactory.createSingleLineTextView(getContext(), -1, 14);
        useButton.setGravity(Gravity.CENTER);
        useButton.setBackground(DrawableUtils.createSolidRoundRect(ThemeConstants.colorFB393F, ThemeConstants.dp5));
        useButton.setText("使用");
        LayoutParams lp = new LayoutParams(ThemeConstants.dimen50Dp, ThemeConstants.dp30);
        lp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        lp.rightMargin = ThemeConstants.dimen16Dp;
        useButton.setVisibility(GONE);
        addView(useButton, lp);
    }

    /**
     * Fires for a tap anywhere on the row that the use button does not take itself.
     */
    private void onPlayClick(SoundEffectData data, View v) {
        if (listener != null) {
            listener.onPlayClicked(data);
        }
    }

    /**
     * In a FrameLayout the order children are added is also the order they are drawn, so later
     * children paint over earlier ones where they overlap.
     */
    private void initView(){
        addPlayIcon();
        addPlayAnimation();
        addTextViews();
        addDownloadIcon();
        addUseButton();
    }

    public void bindData(SoundEffectData data) {
        // Null data, or data without a material detail, leaves the row exactly as it was,
        // including its earlier click handlers.
        if (data != null && null != data.mMaterialDetail) {
            nameText.setText(data.mMaterialDetail.getName());
            // The extend field is a JSON string parsed on every bind; its basic info holds the
            // audio length in milliseconds.
            MaterialDetailExtend extend = JSON.parseObject(data.mMaterialDetail.getExtend(), MaterialDetailExtend.class);
            if (extend != null && extend.mBasicInfo != null) {
                // Milliseconds are cut to whole seconds before formatting; for example, 2500 ms
                // becomes 2. When there is no basic info, durationText keeps its current text.
                durationText.setText(TimeUtils.formatTime(extend.mBasicInfo.mAudioDurationMs / 1000L));
            }
            // Downloaded entries show the use button instead of the download icon; playing entries
            // show the animation instead of the play icon.
            downloadIcon.setVisibility(data.isDownloaded ? GONE : VISIBLE);
            useButton.setVisibility(data.isDownloaded ? VISIBLE : GONE);
            playAnimation.setVisibility(data.isPlaying ? VISIBLE : GONE);
            mImageView.setVisibility(data.isPlaying ? GONE : VISIBLE);
            // Both handlers are replaced on each bind, so they always capture the entry bound most
            // recently.
            setOnClickListener(v -> onPlayClick(data, v));
            useButton.setOnClickListener(v -> {
                onUseClick(data, v);
            });
        }
    }
}
