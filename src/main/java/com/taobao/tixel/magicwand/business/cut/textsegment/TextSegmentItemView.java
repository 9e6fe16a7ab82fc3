/*
 * Draws one tile for a text segment in the segment strip. The tile holds a cover image under a
 * rounded overlay, a two-line text label, and an edit hint that replaces the label when the
 * segment is selected. initView adds the children in a fixed order, which sets their stacking
 * because a FrameLayout draws later children on top. bindSegment fills the tile from a Segment,
 * picks the normal or editing state from its selected flag, and installs a click listener that
 * hands the bound segment to the SegmentCallback.
 */
package com.taobao.tixel.magicwand.business.cut.textsegment;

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
import com.taobao.tixel.magicwand.business.select.base.segment.BaseSegmentItemView;
import com.taobao.tixel.magicwand.business.select.base.segment.Segment;
import com.taobao.tixel.magicwand.business.select.base.segment.SegmentCallback;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.utils.ResourceUtils;
import com.taobao.tixel.magicwand.common.view.ViewFactory;
import com.taobao.tixel.util.drawable.DrawableUtils;
import com.taobao.tixel.widget.roundimg.RoundedImageView;

public class TextSegmentItemView extends BaseSegmentItemView<TextSegment> {

    private RoundedImageView coverImage;

    private TextView editHint;
    private TextView textLabel;

    private View choosedMask;
    private View iconView;

    /**
     * Backgrounds for the icon view with ThemeConstants.dp2 corners; showNormal and showEditing
     * switch between them.
     */
    private Drawable normalBackground = DrawableUtils.createSolidRoundRect(ThemeConstants.color4F000000, ThemeConstants.dp2);
    private Drawable selectedBackground = DrawableUtils.createSolidRoundRect(ThemeConstants.color7FFB393F, ThemeConstants.dp2);


    public TextSegmentItemView(@NonNull Context context, SegmentCallback<TextSegment> callback) {
        super(context, callback);

        initView();
    }

    private void onItemClick(Segment<TextSegment> segment, View v) {
        if (callback != null) {
            callback.onSegmentClick(segment);
        }
    }

    private void initChoosedMask() {
        // Highlight frame, 56dp square against the 52dp cover, so it extends 2dp past each edge;
        // it stays hidden until the tile shows the editing state.
        choosedMask = new View(getContext());
        choosedMask.setBackgroundResource(R.drawable.fragment_item_bg);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ThemeConstants.dimen56Dp, ThemeConstants.dimen56Dp);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        addView(choosedMask, layoutParams);
        choosedMask.setVisibility(View.GONE);
    }

    private void initIconView() {
        // A plain view over the cover whose rounded background switches between the normal and
        // selected drawables.
        iconView = new View(getContext());
        iconView.setBackground(normalBackground);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ThemeConstants.dimen52Dp,
                ThemeConstants.dimen52Dp);
        params.gravity = Gravity.CENTER;
        addView(iconView, params);
    }

    private void initCoverImage() {
        coverImage = new RoundedImageView(getContext());
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        coverImage.setCornerRadius(ThemeConstants.dp2);
        // This background shows until a cover image loads.
        coverImage.setBackground(DrawableUtils.createSolidRoundRect(ThemeConstants.color1F2025, ThemeConstants.dp2));

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ThemeConstants.dimen52Dp,
                ThemeConstants.dimen52Dp);

        params.gravity = Gravity.CENTER;
        addView(coverImage, params);
    }

    private void initTextLabel() {
        textLabel = ViewFactory.createTextView(getContext(), Color.WHITE, 11);
        textLabel.setGravity(Gravity.CENTER_VERTICAL);
        // Long text shows at most two lines and ends in an ellipsis.
        textLabel.setMaxLines(2);
        textLabel.setEllipsize(TextUtils.TruncateAt.END);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ThemeConstants.dp44, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;

        addView(textLabel, layoutParams);
    }

    private void initEditHint() {
        editHint = ViewFactory.createSingleLineTextView(getContext(), Color.WHITE, 10);

        editHint.setGravity(Gravity.CENTER_VERTICAL);

        Drawable drawable = getResources().getDrawable(R.drawable.icon_edit);
        // The edit icon sits above the hint text.
        editHint.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        editHint.setText(getResources().getString(R.string.click_edit));

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;

        addView(editHint, layoutParams);

        // Hidden by default; showEditing reveals it.
        editHint.setVisibility(View.GONE);
    }

    private void showEditing(){
        textLabel.setVisibility(View.GONE);
        editHint.setVisibility(View.VISIBLE);
        choosedMask.setVisibility(View.VISIBLE);
        iconView.setBackground(selectedBackground);
    }

    private void showNormal(){
        textLabel.setVisibility(View.VISIBLE);
        editHint.setVisibility(View.GONE);
        choosedMask.setVisibility(View.GONE);
        iconView.setBackground(normalBackground);
    }

    /**
     * The order matters: later children draw over earlier ones, so the hint and label sit above
     * the icon overlay, which sits above the cover and the mask.
     */
    private void initView() {
        initChoosedMask();
        initCoverImage();
        initIconView();
        initEditHint();
        initTextLabel();
    }

    private void setListener(Segment<TextSegment> segment) {
        // Replaced on each bind, so a reused view reports the segment it currently shows.
        setOnClickListener(v -> onItemClick(segment, v));
    }

    @Override
    public void bindSegment(Segment<TextSegment> segment) {
        String text = "";
        if (segment.data.text != null) {
            // Line breaks are removed, so the label wraps only by width; a null text gives an
            // empty label.
            text = segment.data.text.replace("\r", "").replace("\n", "");
        }
        textLabel.setText(text);
        setListener(segment);

        setCover(segment.data.coverPath);

        // A selected segment shows the hint, the mask and the selected background in place of the
        // label.
        if (segment.selected) {
            showEditing();
        } else {
            showNormal();
        }
    }

    public void setBottomName(int resId) {
        editHint.setText(ResourceUtils.getString(resId));
    }

    public void setCenterText(int resId) {
        this.textLabel.setText(ResourceUtils.getString(resId));
    }

    public void setChoosed(boolean choosed) {
        // Hides the mask with INVISIBLE, which keeps its space in the layout, unlike GONE in
        // showNormal.
        choosedMask.setVisibility(choosed ? VISIBLE : INVISIBLE);
    }

    public void setCover(String url) {
        // Glide clears this request when the image view detaches from its window.
        Glide.with(coverImage.getContext())
                .load(url)
                .into(coverImage)
                .clearOnDetach();
    }
}
