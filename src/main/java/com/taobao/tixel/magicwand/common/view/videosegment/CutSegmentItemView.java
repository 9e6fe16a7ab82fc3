/*
 * Draws one segment cell in the compact cut style: a 48dp rounded cover inside a 56dp border, a
 * duration label, a colored mask and a bottom label with an icon. The constructor builds every
 * child once. bind then loads the cover and points the click handlers at the bound segment. It
 * also picks one of four visual states from the segment's fixed, selected and cover fields. Each
 * state method sets the visibility of the same four children, so a reused cell keeps nothing from
 * an earlier bind.
 */
package com.taobao.tixel.magicwand.common.view.videosegment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.utils.ResourceUtils;
import com.taobao.tixel.magicwand.common.view.ViewFactory;
import com.taobao.tixel.util.drawable.DrawableUtils;
import com.taobao.tixel.widget.roundimg.RoundedImageView;

/**
 * 子元素详情
 */
public class CutSegmentItemView extends FrameLayout {

    // 视频图片
    private RoundedImageView coverImage;
    // 蒙层
    private View maskView;
    // 选中边框
    private View borderView;
    // 中间文字
    private TextView centerText;
    // 删除按钮
    private ImageView deleteButton;
    // 编辑文字
    private TextView bottomText;
    /**
     * Receives item and delete taps; when it is null, the click helpers below do nothing.
     */
    private SegmentListener listener;

    public CutSegmentItemView(@NonNull Context context, SegmentListener listener) {
        super(context);
        this.listener = listener;
        initView();
    }




    /**
     * FrameLayout draws later children on top, so this order puts the border under the cover and
     * the mask over the cover and duration text. The bottom label sits above the mask.
     */
    private void initView() {


        // 编辑边框
        createBorderView();

        // 视频封面
        createCoverImage();


        // 视频时长
        createCenterText();
        // 删除按钮
        createDeleteButton();
        // 蒙层
        createMaskView();
        // 编辑字样
        createBottomText();

    }


    /**
     * The preset and edit states rewrite this text on every bind, so a value set here lasts only
     * until the next bind in those states.
     */
    public void setBottomName(int resId) {
        bottomText.setText(ResourceUtils.getString(resId));
    }

    /**
     * bind writes the duration here each time, so text set through this method is replaced on the
     * next bind.
     */
    public void setCenterText(int resId) {
        centerText.setText(ResourceUtils.getString(resId));

    }


    /**
     * The border is the full 56dp cell width, at the top-left. The 48dp cover is centred and 4dp
     * down, so a 4dp ring shows on every side: (56 - 48) / 2 = 4 and 56 - 4 - 48 = 4.
     */
    private void createBorderView() {
        borderView = new View(getContext());

        borderView.setBackgroundResource(R.drawable.sub_video_border_bg);
        addView(borderView, ThemeConstants.dimen56Dp, ThemeConstants.dimen56Dp);
        borderView.setVisibility(GONE);
    }

    private void createCoverImage() {
        coverImage = new RoundedImageView(getContext());
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        coverImage.setCornerRadius(ThemeConstants.dimen10Dp);
        // This solid rounded background shows wherever no image covers the view, for example
        // before Glide has loaded the cover.
        coverImage.setBackground(DrawableUtils.createSolidRoundRect(ThemeConstants.color1F2025, ThemeConstants.dimen10Dp));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ThemeConstants.dimen48Dp, ThemeConstants.dimen48Dp);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.topMargin = ThemeConstants.dimen4Dp;
        addView(coverImage, lp);


    }


    /**
     * Icon above text, centred in the cell; it stays hidden until the preset or edit state shows
     * it.
     */
    private void createBottomText() {
        bottomText = ViewFactory.createSingleLineTextView(getContext(), Color.WHITE, 10);

        bottomText.setGravity(Gravity.CENTER_VERTICAL);
        Drawable d = getResources().getDrawable(R.drawable.icon_edit);
        bottomText.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
        bottomText.setText(getResources().getString(R.string.click_edit));

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        addView(bottomText, lp);

        bottomText.setVisibility(GONE);
    }


    /**
     * Full cell height with vertical centring keeps the duration in the middle of the cell, while
     * its width wraps the text.
     */
    private void createCenterText() {
        centerText = ViewFactory.createTextView(getContext(), Color.WHITE, 12);
        centerText.setGravity(Gravity.CENTER_VERTICAL);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        addView(centerText, lp);
    }


    /**
     * Same size, gravity and margin as the cover, so the mask lies exactly over it. The preset and
     * edit states replace its background.
     */
    private void createMaskView() {
        maskView = new View(getContext());
        maskView.setBackground(DrawableUtils.createSolidRoundRect(ThemeConstants.colorFB393F, ThemeConstants.dimen10Dp));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ThemeConstants.dimen48Dp, ThemeConstants.dimen48Dp);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.topMargin = ThemeConstants.dimen4Dp;
        addView(maskView, lp);
        maskView.setVisibility(GONE);
    }

    private void createDeleteButton() {
        deleteButton = new ImageView(getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ThemeConstants.dp20, ThemeConstants.dp20);
        lp.gravity = Gravity.TOP | Gravity.RIGHT;
        addView(deleteButton, lp);
        deleteButton.setImageResource(R.drawable.text_edit_cancel);
        deleteButton.setVisibility(GONE);
    }


    /**
     * Used for a selected segment with no cover path: the duration stays visible inside the
     * border, with no mask.
     */
    private void showTextOnlyState() {
        centerText.setVisibility(VISIBLE);
        bottomText.setVisibility(GONE);
        maskView.setVisibility(GONE);
        borderView.setVisibility(VISIBLE);
    }

    private void onDeleteClick(SegmentData data, View view) {
        if (listener != null) {
            listener.onDeleteClick(data);
        }
    }

    private void onItemClick(SegmentData data, View view) {
        if (listener != null) {
            listener.onItemClick(data);
        }
    }

    /**
     * Only the border changes here; the next bind sets the border again from the segment state.
     */
    public void setChoosed(boolean selected) {
        borderView.setVisibility(selected ? VISIBLE : INVISIBLE);
    }

    /**
     * 模板预置状态
     */
    private void showPresetState() {
        centerText.setVisibility(GONE);
        bottomText.setVisibility(VISIBLE);
        maskView.setVisibility(VISIBLE);
        borderView.setVisibility(GONE);
        // The mask background is rebuilt on each call because the edit state gives the same mask
        // another color. Without this, a reused cell would keep the previous state's tint.
        maskView.setBackground(DrawableUtils.createSolidRoundRect(ThemeConstants.color8C000000, ThemeConstants.dp2));
        Drawable d = getResources().getDrawable(R.drawable.template_preset);
        bottomText.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
        bottomText.setText(getResources().getString(R.string.template_preset));
    }


    /**
     * 编辑状态
     */
    private void showEditState() {
        centerText.setVisibility(GONE);
        bottomText.setVisibility(VISIBLE);
        maskView.setVisibility(VISIBLE);
        borderView.setVisibility(VISIBLE);
        // Resets the mask to this state's color, undoing whatever the preset state left on a
        // reused cell.
        maskView.setBackground(DrawableUtils.createSolidRoundRect(ThemeConstants.colorFB393F, ThemeConstants.dp2));
        Drawable d = getResources().getDrawable(R.drawable.icon_edit);
        bottomText.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
        bottomText.setText(getResources().getString(R.string.click_edit));
    }


    /**
     * 普通状态
     */
    private void showNormalState() {
        centerText.setVisibility(VISIBLE);
        bottomText.setVisibility(GONE);
        maskView.setVisibility(GONE);
        borderView.setVisibility(GONE);
    }


    /**
     * 视频对应封面
     */
    public void setCover(String path) {
        // Glide loads the path into the cover image. clearOnDetach clears the request when the
        // view leaves its window and restarts it if the view is attached again.
        Glide.with(coverImage.getContext())
                .load(path)
                .into(coverImage)
                .clearOnDetach();
    }


    /**
     * Handlers are replaced on each bind because cells are reused. Each lambda captures the
     * segment being bound, so a tap reports that segment and not one shown earlier.
     */
    private void setListener(SegmentData data) {
        setOnClickListener(v -> onItemClick(data, v));
        deleteButton.setOnClickListener(v -> onDeleteClick(data, v));
    }


    public void bind(SegmentData data) {
        // mDuration is in milliseconds and shown as seconds with a decimal point: 2500 gives
        // "2.5s", 3000 gives "3.0s". It is written before the state is chosen, even for states
        // that hide it.
        centerText.setText(data.mDuration * 1.0 / 1000 + "s");
        setListener(data);
        setCover(data.mCoverPath);
        // A fixed segment gets the preset state whatever its selected flag or cover. The early
        // return skips the checks below.
        if (data.fixed) {
            showPresetState();
            return;
        }

        // A selected segment gets the edit state when it has a cover path, and the text-only state
        // when the path is null or empty. An unselected segment gets the normal state.
        if (data.selected) {
            if (TextUtils.isEmpty(data.mCoverPath)) {
                showTextOnlyState();
            } else {
                showEditState();
            }
        } else {
            showNormalState();
        }
    }



}
