/*
 * Draws one video slot as stacked layers: a 56dp selection mask, a 52dp rounded cover, a tinted
 * overlay, a preset/edit label, a centred duration label and a delete icon. bindSegment formats
 * the clip length, loads the cover and attaches tap and delete handlers. It then picks one of four
 * visual states from the fix-item flag, the selected flag, whether a path is chosen and the
 * callback's canNext. The callback's canPrev then governs the delete icon. Every state method
 * writes the same few views, so the last one called decides what shows.
 */
package com.taobao.tixel.magicwand.business.select.base.segment.videosegment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.select.base.segment.BaseSegmentItemView;
import com.taobao.tixel.magicwand.business.select.base.segment.Segment;
import com.taobao.tixel.magicwand.business.select.base.segment.SegmentCallback;
import com.taobao.tixel.magicwand.business.templatedetail.bean.SubVideoBean;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.utils.ResourceUtils;
import com.taobao.tixel.magicwand.common.view.ViewFactory;
import com.taobao.tixel.util.drawable.DrawableUtils;
import com.taobao.tixel.widget.roundimg.RoundedImageView;

import java.text.DecimalFormat;

public class VideoSegmentItemView extends BaseSegmentItemView<SubVideoBean> {

    /**
     * At 56dp the mask is larger than the 52dp cover drawn above it, so only its edges show around
     * the cover.
     */
    private View selectedMask;

    /**
     * The overlay is drawn over the cover. Its tint is replaced by each state method.
     */
    private View overlayView;

    private RoundedImageView coverView;

    private TextView presetText;

    private TextView centerText;

    private ImageView deleteIcon;

    private void addMaskView() {
        selectedMask = new View(getContext());
        selectedMask.setBackgroundResource(R.drawable.fragment_item_bg);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ThemeConstants.dimen56Dp,
                ThemeConstants.dimen56Dp);
        params.gravity = Gravity.CENTER;
        addView(selectedMask, params);
        selectedMask.setVisibility(View.GONE);
    }

    private void addCoverView() {
        coverView = new RoundedImageView(getContext());
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        coverView.setCornerRadius(ThemeConstants.dp2);
        Drawable drawable = DrawableUtils.createSolidRoundRect(ThemeConstants.color1F2025,
                ThemeConstants.dp2);
        coverView.setBackground(drawable);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ThemeConstants.dimen52Dp,
                ThemeConstants.dimen52Dp);
        params.gravity = Gravity.CENTER;
        addView(coverView, params);
    }

    /**
     * The label shows an icon above its text through the top compound drawable. It starts hidden
     * and is shown by the edit and preset states.
     */
    private void addBottomText() {
        presetText = ViewFactory.createSingleLineTextView(getContext(), Color.WHITE, 10);
        presetText.setGravity(Gravity.CENTER_VERTICAL);
        Drawable drawable = getResources().getDrawable(R.drawable.icon_edit);
        presetText.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        presetText.setText(getResources().getString(R.string.click_edit));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        addView(presetText, params);
        presetText.setVisibility(View.GONE);
    }

    private void addCenterText() {
        centerText = ViewFactory.createTextView(getContext(), Color.WHITE, 12);
        centerText.setGravity(Gravity.CENTER_VERTICAL);
        // The label fills the item's height, and its vertical gravity centres the text within that
        // height.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        addView(centerText, params);
    }

    private void addOverlayView() {
        overlayView = new View(getContext());
        Drawable drawable = DrawableUtils.createSolidRoundRect(ThemeConstants.color7FFB393F,
                ThemeConstants.dp2);
        overlayView.setBackground(drawable);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ThemeConstants.dimen52Dp,
                ThemeConstants.dimen52Dp);
        params.gravity = Gravity.CENTER;
        addView(overlayView, params);
    }

    private void addDeleteIcon() {
        deleteIcon = new ImageView(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ThemeConstants.dimen18Dp,
                ThemeConstants.dimen18Dp);
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        addView(deleteIcon, params);
        deleteIcon.setImageResource(R.drawable.ic_delete);
        // The icon starts hidden. Only bindSegment, when the callback allows going back, makes it
        // visible.
        deleteIcon.setVisibility(View.GONE);
    }

    private void showNormalState() {
        centerText.setVisibility(View.VISIBLE);
        presetText.setVisibility(View.GONE);
        selectedMask.setVisibility(View.GONE);
        // The normal and selected states differ only in the mask's visibility. Both show the
        // duration and use the dark overlay.
        overlayView.setBackground(DrawableUtils.createSolidRoundRect(ThemeConstants.color4F000000,
                ThemeConstants.dp2));
    }

    private void showSelectedState() {
        centerText.setVisibility(View.VISIBLE);
        presetText.setVisibility(View.GONE);
        selectedMask.setVisibility(View.VISIBLE);
        overlayView.setBackground(DrawableUtils.createSolidRoundRect(ThemeConstants.color4F000000,
                ThemeConstants.dp2));
    }

    /**
     * Edit state swaps the duration for the edit icon and text and tints the overlay with the
     * translucent red colour.
     */
    private void showEditState() {
        centerText.setVisibility(View.GONE);
        presetText.setVisibility(View.VISIBLE);
        selectedMask.setVisibility(View.VISIBLE);
        overlayView.setBackground(DrawableUtils.createSolidRoundRect(ThemeConstants.color7FFB393F,
                ThemeConstants.dp2));
        Drawable drawable = getResources().getDrawable(R.drawable.icon_edit);
        presetText.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        presetText.setText(getResources().getString(R.string.click_edit));
    }

    /**
     * The preset state restores both the icon and the text, because edit state may have replaced
     * them. It is the only state that sets the overlay's visibility.
     */
    private void showPresetState(boolean selected) {
        centerText.setVisibility(View.GONE);
        presetText.setVisibility(View.VISIBLE);
        overlayView.setVisibility(View.VISIBLE);
        selectedMask.setVisibility(View.GONE);
        overlayView.setBackground(DrawableUtils.createSolidRoundRect(ThemeConstants.color8C000000,
                ThemeConstants.dp2));
        Drawable drawable = getResources().getDrawable(R.drawable.template_preset);
        presetText.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        presetText.setText(getResources().getString(R.string.template_preset));
    }

    private void onDeleteClick(Segment segment, View v) {
        if (callback != null) {
            callback.onSegmentDeselected(segment);
        }
    }

    private void onItemClick(Segment segment, View v) {
        if (callback != null) {
            callback.onSegmentClick(segment);
        }
    }

    /**
     * The call order sets the drawing order: the mask is at the bottom, then the cover, overlay,
     * label and duration, with the delete icon on top.
     */
    private void initView() {
        addMaskView();
        addCoverView();
        addOverlayView();
        addBottomText();
        addCenterText();
        addDeleteIcon();
    }

    public VideoSegmentItemView(@NonNull Context context, SegmentCallback<SubVideoBean> callback) {
        super(context, callback);
        initView();
    }

    private void setListener(Segment<SubVideoBean> segment) {
        setOnClickListener((v) -> onItemClick(segment, v));
        deleteIcon.setOnClickListener((v) -> onDeleteClick(segment, v));
    }

    public void setCover(String filePath) {
        Glide.with(coverView.getContext()).load(filePath).into(coverView).clearOnDetach();
    }

    /**
     * Takes a string resource id, not literal text.
     */
    public void setCenterText(int content) {
        centerText.setText(ResourceUtils.getString(content));
    }

    public void setBottomName(int content) {
        presetText.setText(ResourceUtils.getString(content));
    }

    /**
     * Uses INVISIBLE when clearing, while the state methods use GONE.
     */
    public void setChoosed(boolean b) {
        if (b) {
            selectedMask.setVisibility(VISIBLE);
        } else {
            selectedMask.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void bindSegment(Segment<SubVideoBean> segment) {
        SubVideoBean subVideoBean = segment.data;
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        // DecimalFormat "0.0" rounds half-even and uses the default locale's separator. For
        // example, 1250 ms becomes 1.25, is formatted as "1.2", and is shown as "1.2s". A value of
        // 0 ms shows "0.0s".
        String content = decimalFormat.format((double)subVideoBean.mDurationMs / 1000D);
        centerText.setText(content + "s");
        setListener(segment);
        setCover(subVideoBean.mSelectPath);
        // The fix-item check comes first, so a preset slot shows the preset state whether or not
        // it is selected.
        if (segment.data.isFixItem()) {
            showPresetState(segment.selected);
        } else if (segment.selected) {
            // The edit state needs all three: the segment is selected, a path is set, and either
            // there is no callback or canNext is true. A selected slot with an empty path falls
            // back to the plain selected state.
            if (!TextUtils.isEmpty(subVideoBean.mSelectPath) && (callback == null || callback.canNext())) {
                showEditState();
            } else {
                showSelectedState();
            }
        } else {
            showNormalState();
        }
        // Without a callback, or when canPrev is false, the icon's visibility is left unchanged.
        // It stays GONE from addDeleteIcon, or keeps whatever an earlier bind set.
        if (callback != null && callback.canPrev()) {
            deleteIcon.setVisibility(TextUtils.isEmpty(subVideoBean.mSelectPath) ? View.GONE : View.VISIBLE);
        }
    }
}
