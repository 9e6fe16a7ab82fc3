/*
 * Draws one segment cell in the default list style. A 56dp rounded content square holds, from
 * bottom to top, a white selection border, the cover, a tint overlay, a preset label, the
 * duration, a bottom label and an index badge. A delete button sits at the outer cell's top-right.
 * bind resets selection colors, chooses between the preset label and the duration, and shows the
 * delete button when clearing is enabled. It also rewires clicks to the bound segment and loads
 * the cover. The adapter calls setEnableClear and setEnableShowIndex once, right after
 * construction. Clicks reach the listener only if it is not null.
 */
package com.taobao.tixel.magicwand.common.view.videosegment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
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
import com.taobao.tixel.magicwand.common.utils.TimeUtils2;
import com.taobao.tixel.magicwand.common.view.ViewFactory;
import com.taobao.tixel.util.drawable.DrawableUtils;
import com.taobao.tixel.widget.roundimg.RoundedImageView;

/**
 * 子元素详情
 */
public class SegmentItemView extends FrameLayout {

    /**
     * A 56dp square, vertically centred at the left of the cell, that holds every child except the
     * delete button.
     */
    private FrameLayout contentFrame;
    // 选中边框
    private View selectedBorder;
    // 视频图片
    private RoundedImageView coverImage;
    // 遮罩
    private View overlayView;
    // 中间文字
    private TextView centerText;
    // 删除按钮
    private ImageView deleteButton;
    // 底部文字
    private TextView bottomText;
    // 序号
    private TextView indexText;

    private TextView presetText;
    private boolean clearEnabled = false;
    private SegmentListener listener;

    public SegmentItemView(@NonNull Context context, SegmentListener listener) {
        super(context);
        this.listener = listener;
        initView();
    }


    private void initView() {

        // 主容器
        createContentFrame();
        // 边框
        createSelectedBorder();
        // 视频封面
        createCoverImage();
        // 遮罩
        createOverlay();
        // 预置标识
        createPresetText();


        // 视频时长
        createCenterText();
        // 底部名称
        createBottomText();
        // 删除按钮
        createDeleteButton();
        // 索引
        createIndexText();
    }


    private void createContentFrame() {
        contentFrame = new FrameLayout(getContext());
        contentFrame.setBackground(DrawableUtils.createSolidRoundRect(ThemeConstants.colorSegmentBg, ThemeConstants.dimen3Dp));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ThemeConstants.dimen56Dp, ThemeConstants.dimen56Dp);
        lp.gravity = Gravity.CENTER_VERTICAL;
        addView(contentFrame, lp);
    }

    private void createSelectedBorder() {
        selectedBorder = new View(getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ThemeConstants.dimen56Dp, ThemeConstants.dimen56Dp);
        contentFrame.addView(selectedBorder, lp);
        int[] colors = new int[]{Color.WHITE, Color.WHITE};
        // Both gradient colors are white, which gives a solid white rounded square. It lies under
        // the cover, so it shows where no cover image is drawn.
        selectedBorder.setBackgroundDrawable(DrawableUtils.createGradientWithRadius(colors, ThemeConstants.dimen3Dp));
        selectedBorder.setVisibility(GONE);
    }

    private void createCoverImage() {
        coverImage = new RoundedImageView(getContext());
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        coverImage.setCornerRadius(ThemeConstants.dimen3Dp);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ThemeConstants.dimen56Dp, ThemeConstants.dimen56Dp);
        lp.gravity = Gravity.CENTER;
        contentFrame.addView(coverImage, lp);
    }

    /**
     * Fills the content square above the cover; bind gives it one of two colors depending on
     * whether the segment is fixed.
     */
    private void createOverlay() {
        overlayView = new View(getContext());
        overlayView.setBackground(DrawableUtils.createSolidRoundRect(ThemeConstants.color8C000000, ThemeConstants.dp2));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentFrame.addView(overlayView, lp);
    }

    private void createPresetText() {
        presetText = ViewFactory.createSingleLineTextView(getContext(), Color.WHITE, 10);
        presetText.setGravity(Gravity.CENTER_VERTICAL);
        Drawable d = getResources().getDrawable(R.drawable.template_preset);
        presetText.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
        presetText.setText(getResources().getString(R.string.template_preset));

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        contentFrame.addView(presetText, lp);

        presetText.setVisibility(GONE);
    }


    private void createCenterText() {
        centerText = ViewFactory.createTextView(getContext(), Color.WHITE, 12);
        centerText.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        contentFrame.addView(centerText, lp);
    }

    /**
     * Added to the outer cell, not the content square, so it sits at the cell's top-right corner
     * above the content. It stays GONE unless clearing is enabled.
     */
    private void createDeleteButton() {
        deleteButton = new ImageView(getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ThemeConstants.dp20, ThemeConstants.dp20);
        lp.gravity = Gravity.TOP | Gravity.RIGHT;
        addView(deleteButton, lp);
        deleteButton.setImageResource(R.drawable.ic_delete);
        deleteButton.setVisibility(GONE);
    }

    private void createBottomText() {
        bottomText = ViewFactory.createSingleLineTextView(getContext(), ThemeConstants.colorAEAEAE, 12);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        lp.bottomMargin = ThemeConstants.dimen4Dp;
        contentFrame.addView(bottomText, lp);
    }

    private void createIndexText() {
        indexText = new TextView(getContext());
        indexText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        indexText.setGravity(Gravity.CENTER);
        indexText.setTextColor(Color.WHITE);
        indexText.setBackgroundDrawable(DrawableUtils.getRoundRectShapeDrawable(ThemeConstants.dimen3Dp, 0, ThemeConstants.dimen3Dp, 0, ThemeConstants.colorIndexNormal));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ThemeConstants.dimen14Dp, ThemeConstants.dimen14Dp);
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        contentFrame.addView(indexText, lp);
        // The badge starts hidden; the adapter shows it through setEnableShowIndex when the
        // listener asks for it.
        setEnableShowIndex(false);
    }

    /**
     * Read only inside bind, so it must be set before binding to take effect.
     */
    public void setEnableClear(boolean enable) {
        this.clearEnabled = enable;
    }

    public void setEnableShowIndex(boolean enable) {
        indexText.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setBottomName(int resId) {
        bottomText.setText(ResourceUtils.getString(resId));
    }

    public void setCenterText(int resId) {
        centerText.setText(ResourceUtils.getString(resId));

    }

    /**
     * bind sets the border from the selected flag each time, so this lasts only until the next
     * bind.
     */
    public void setChoosed(boolean selected) {
        selectedBorder.setVisibility(selected ? VISIBLE : INVISIBLE);
    }

    /**
     * 视频对应封面
     */
    private void setCover(String path) {
        // clearOnDetach clears the request when the view is detached and restarts it when the view
        // is attached again.
        Glide.with(coverImage.getContext())
                .load(path)
                .into(coverImage)
                .clearOnDetach();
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

    public void bind(SegmentData data) {
        // The badge shows a 1-based number: mIndex 0 gives "1".
        indexText.setText(String.valueOf(data.mIndex + 1));

        // A selected segment gets the white border, dark duration text and the selected badge
        // color. The else branch restores all three, which a reused cell needs.
        if (data.selected) {
            selectedBorder.setVisibility(VISIBLE);
            centerText.setTextColor(ThemeConstants.color333333);
            indexText.setBackgroundDrawable(DrawableUtils.getRoundRectShapeDrawable(ThemeConstants.dimen3Dp,
                    0, ThemeConstants.dimen3Dp, 0, ThemeConstants.colorIndexSelected));
        } else {
            selectedBorder.setVisibility(GONE);
            centerText.setTextColor(Color.WHITE);
            indexText.setBackgroundDrawable(DrawableUtils.getRoundRectShapeDrawable(ThemeConstants.dimen3Dp,
                    0, ThemeConstants.dimen3Dp, 0, ThemeConstants.colorIndexNormal));
        }

        // A fixed segment shows the preset label in place of the duration, over a different
        // overlay color.
        if(data.fixed) {
            centerText.setVisibility(GONE);
            presetText.setVisibility(VISIBLE);
            overlayView.setBackground(DrawableUtils.createSolidRoundRect(ThemeConstants.color8C000000, ThemeConstants.dp2));
        } else {
            // The duration is hidden when it is 0 or negative, though its text is still updated;
            // for example, 0 ms shows nothing.
            centerText.setVisibility(data.mDuration > 0 ? VISIBLE : GONE);
            centerText.setText(TimeUtils2.formatDuration(data.mDuration));
            presetText.setVisibility(GONE);
            overlayView.setBackground(DrawableUtils.createSolidRoundRect(ThemeConstants.color4F000000, ThemeConstants.dp2));
        }

        // Handlers are replaced on each bind, so a tap on a reused cell reports the segment bound
        // last.
        setOnClickListener(v -> onItemClick(data, v));
        deleteButton.setOnClickListener(v -> onDeleteClick(data, v));

        // The button shows only for a segment that has a cover path and is not fixed. When
        // clearing is off, the button keeps the GONE it got at creation.
        if (clearEnabled) {
            deleteButton.setVisibility(TextUtils.isEmpty(data.mCoverPath) || data.fixed ? View.GONE : View.VISIBLE);
        }

        // With a cover present, the duration is forced back to white, overriding the dark color a
        // selected segment got above. Only a selected segment without a cover keeps dark text on
        // the white border.
        if (!TextUtils.isEmpty(data.mCoverPath)) {
            centerText.setTextColor(Color.WHITE);
        }

        setCover(data.mCoverPath);
    }
}
