/*
 * One row of the sound-effect list. On the left sits a play icon, replaced by an animation while
 * the item plays, with the name and formatted duration beside it. On the right sits either a
 * download icon or a use button, depending on whether the file is cached. Views are built once in
 * the constructor and bind refreshes them from an item, so a recycled row shows the latest flags
 * after each adapter notification. Taps on the row go to onPlay and taps on the use button go to
 * onUse.
 */
package com.taobao.tixel.pibusiness.edit.music.effect;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.share.imgpicker.utils.TimeUtils;
import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pibusiness.edit.bottom.dialog.PresenterDialog;
import com.taobao.tixel.pifoundation.ui.ConfigRegistry;
import com.taobao.tixel.pifoundation.util.style.DrawableFactory;
import com.taobao.tixel.pifoundation.util.style.UiStyles;
import com.taobao.tixel.pimarvel.model.base.MaterialDetailExtend;
import com.taobao.tixel.piuikit.common.UiViewFactory;
import com.taobao.tixel.piuikit.widget.SoundPlayAnimationView;

class SoundEffectItemView extends FrameLayout {
    private ImageView mImageView;
    private ImageView downloadIcon;
    private SoundPlayAnimationView playingAnimation;
    private TextView titleText;
    private TextView durationText;
    private TextView useButton;
    private ItemActionListener itemListener;
    SoundEffectItemView(Context context,ItemActionListener listener) {
        super(context);
        itemListener = listener;
        initView();
    }

    /**
     * Implemented by MusicListPresenter, which through this interface also receives dialog-close
     * notifications.
     */
    public interface ItemActionListener extends PresenterDialog.DialogCloseListener {
        void onPlay(SoundEffectItem item);
        void onUse(SoundEffectItem item);
    }

    /**
     * Ignored when the row was built without a listener.
     */
    private void onUseClick(SoundEffectItem item,View v){
        if (itemListener != null){
            itemListener.onUse(item);
        }
    }


    private void createTitleViews() {
        // Groups the title and duration side by side, vertically centred and 16dp in from the
        // row's left edge.
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.leftMargin = UiStyles.dimen16dp;
        addView(layout,layoutParams);
        titleText = UiViewFactory.createSingleLineTextView(getContext(), Color.WHITE,14);
        layout.addView(titleText,layoutParams);
        // The duration uses smaller 12 text and sits 6dp after the title.
        durationText = UiViewFactory.createSingleLineTextView(getContext(), UiStyles.colorHex99FFFFFF,12);
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textLayoutParams.leftMargin = UiStyles.dimen6dp;
        layout.addView(durationText,textLayoutParams);
    }
    private void createPlayIcon() {
        mImageView = new ImageView(getContext());
        mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        LayoutParams layoutParams = new LayoutParams(UiStyles.dp30, UiStyles.dp30);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.leftMargin = UiStyles.dp2;
        addView(mImageView,layoutParams);
        // Default state, which bind hides while the item is playing.
        mImageView.setImageResource(AppResources.DrawableRes2.ic_sound_effect_play);
    }
    private void createPlayingAnimation() {
        playingAnimation = new SoundPlayAnimationView(getContext());
        LayoutParams playAnimParams = new LayoutParams(UiStyles.dimen16dp, UiStyles.dimen16dp);
        playAnimParams.gravity = Gravity.CENTER_VERTICAL;
        playAnimParams.leftMargin = UiStyles.dimen6dp;
        addView(playingAnimation,playAnimParams);
        // Hidden until bind sees the item playing.
        playingAnimation.setVisibility(GONE);
    }
    private void createDownloadIcon() {
        downloadIcon = UiViewFactory.createImageView(getContext(),AppResources.DrawableRes2.ic_sound_effect_download);
        LayoutParams layoutParams = new LayoutParams(UiStyles.dp30,UiStyles.dp30);
        // Right-aligned and shown only while the file is not cached; otherwise the use button
        // takes that edge.
        layoutParams.gravity = Gravity.RIGHT| Gravity.CENTER_VERTICAL;
        layoutParams.rightMargin = UiStyles.dp24;
        addView(downloadIcon,layoutParams);
    }

    private void createUseButton() {
        useButton = UiViewFactory.createSingleLineTextView(getContext(), Color.WHITE,14);
        useButton.setGravity(Gravity.CENTER);
        // The background uses the configured theme colour with 5dp rounded corners.
        useButton.setBackground(DrawableFactory.createSolidRoundedGradient(ConfigRegistry.instance.getConfig().getThemeColor() , UiStyles.dp5));
        useButton.setText("使用");
        LayoutParams layoutParams = new LayoutParams(UiStyles.dimen50dp, UiStyles.dp30);
        layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        layoutParams.rightMargin = UiStyles.dimen16dp;
        // Starts hidden, and bind shows it only for cached items.
        useButton.setVisibility(GONE);
        addView(useButton,layoutParams);
    }
    private void onPlayClick(SoundEffectItem item,View v){
        if (itemListener != null){
            itemListener.onPlay(item);
        }
    }

    /**
     * The call order sets the child order in the frame, so later views draw over earlier ones
     * where they overlap.
     */
    private void initView() {
        createPlayIcon();
        createPlayingAnimation();
        createTitleViews();
        createDownloadIcon();
        createUseButton();
    }

    public void bind(SoundEffectItem item) {
        // A null item, or one without material detail, changes nothing and leaves a recycled row's
        // old contents.
        if (item != null && item.mMaterialDetail != null){
            titleText.setText(item.mMaterialDetail.getName());
            MaterialDetailExtend extend = JSON.parseObject(item.mMaterialDetail.getExtend(),MaterialDetailExtend.class);
            // The duration text is set only when the extend JSON has basic info; otherwise the
            // previous text stays. A value of 65000 becomes 65 before formatting.
            if (extend != null && extend.mBasicInfo != null){
                durationText.setText(TimeUtils.formatTime(extend.mBasicInfo.mAudioDurationMs / 1000L));
            }
            // The download icon and use button swap on isDownloaded, and the play icon and
            // animation swap on isPlaying.
            downloadIcon.setVisibility(item.isDownloaded ? GONE : VISIBLE);
            useButton.setVisibility(item.isDownloaded ? VISIBLE : GONE);
            playingAnimation.setVisibility(item.isPlaying ? VISIBLE : GONE);
            mImageView.setVisibility(item.isPlaying ? GONE : VISIBLE);
            // Listeners are replaced on each bind, so a recycled row reports the item it now
            // shows.
            setOnClickListener(v -> onPlayClick(item,v));
            useButton.setOnClickListener(v -> onUseClick(item,v));
        }
    }
}
