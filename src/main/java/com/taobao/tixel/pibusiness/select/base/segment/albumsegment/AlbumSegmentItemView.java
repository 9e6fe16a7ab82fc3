/*
 * Draws one album segment cell: a 56dp rounded grey box holding the media cover and its duration
 * label, with a delete icon at the top right. initView builds the view tree once in the
 * constructor. bindItem then fills it for each SegmentItem: it loads the cover with Glide, shows a
 * blue border while the item is selected, and routes taps to the listener. A tap on the cell
 * reports onSegmentSelected, and a tap on the delete icon reports onSegmentUnselected.
 */
package com.taobao.tixel.pibusiness.select.base.segment.albumsegment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.taobao.tixel.pibusiness.R;
import com.taobao.tixel.pibusiness.select.base.model.bean.LocalMediaShowBean;
import com.taobao.tixel.pibusiness.select.base.segment.BaseSegmentItemView;
import com.taobao.tixel.pibusiness.select.base.segment.SegmentItem;
import com.taobao.tixel.pibusiness.select.base.segment.SegmentListener;
import com.taobao.tixel.pifoundation.util.TimeUtils2;
import com.taobao.tixel.pifoundation.util.style.DrawableFactory;
import com.taobao.tixel.pifoundation.util.style.UiStyles;
import com.taobao.tixel.piuikit.common.UiViewFactory;
import com.taobao.tixel.piuikit.roundimg.RoundedImageView;

public class AlbumSegmentItemView extends BaseSegmentItemView<LocalMediaShowBean> {
    private ImageView deleteButton;

    /**
     * The click handlers read this copy of the constructor's listener; when it is null, taps do
     * nothing.
     */
    private SegmentListener listener3;


    public AlbumSegmentItemView(@NonNull Context context, SegmentListener<LocalMediaShowBean> listener) {
        super(context, listener);
        this.listener3 = listener;
        initView();
    }

    /**
     * Added to the cell itself after the cover container, so it draws above the cover in the
     * top-right corner.
     */
    private void initDeleteButton() {
        deleteButton = new ImageView(getContext());
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(UiStyles.dimen18dp, UiStyles.dimen18dp);
        params.gravity = Gravity.RIGHT | Gravity.TOP;
        addView(deleteButton, params);
        deleteButton.setImageResource(R.drawable.ic_delete);
    }


    /**
     * Order matters: the cover image and duration text are added into coverContainer, so the
     * container must exist first. The text is added after the image so it draws over it, and the
     * delete button comes last so it stays on top.
     */
    private void initView() {
        initCoverContainer();
        initCoverImage();
        initDurationText();
        initDeleteButton();
    }

    @Override
    public void bindItem(SegmentItem<LocalMediaShowBean> item) {
        // A duration of 0 or less hides the label, but the formatted text is set either way.
        durationText.setVisibility(item.data.getDuration() > 0 ? VISIBLE : GONE);
        durationText.setText(TimeUtils2.formatDuration(item.data.getDuration()));
        // Listeners are replaced on every bind, so each click reports the item bound last.
        setOnClickListener(v -> this.onItemClick(item, v));
        deleteButton.setOnClickListener(v -> this.onDeleteClick(item, v));
        setCover(item.data.getFilePath());
        // The border is set on every bind, so binding an unselected item after a selected one
        // clears it.
        coverImage.setStrokeVisible(item.selected);
    }

    /**
     * clearOnDetach lets Glide clear the request when the image view leaves the window. A new load
     * into the same view replaces any earlier request.
     */
    private void setCover(String coverUrl) {
        Glide.with(coverImage.getContext())
            .load(coverUrl)
            .into(coverImage)
            .clearOnDetach();
    }

    /**
     * Created by initView in the constructor and only read afterwards; bindItem relies on them
     * being non-null.
     */
    private TextView durationText;
    private FrameLayout coverContainer;
    private StrokeImageView coverImage;


    // Rounded image that draws a border inside its bounds while selected.
    private static class StrokeImageView extends RoundedImageView {
        private Paint mPaint;
        private int strokeWidth;
        private boolean strokeVisible;

        /**
         * The stroke width is 1dp plus 0.5dp in pixels. The paint only outlines, so the cover
         * shows through inside the frame.
         */
        public StrokeImageView(Context context) {
            super(context);
            this.strokeVisible = false;
            this.strokeWidth = UiStyles.dimen1dp + UiStyles.dimen0_5dp;
            mPaint = new Paint();
            mPaint.setStrokeWidth(strokeWidth);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(UiStyles.colorHex3D7EFF);
        }

        public void setStrokeVisible(boolean strokeVisible) {
            this.strokeVisible = strokeVisible;
            invalidate();
        }

        /**
         * A stroke is centred on the rectangle's edge, so the rectangle is inset by half the
         * stroke width to keep the border inside the view. With a 3px stroke, integer division
         * gives an inset of 1px on each side. The 3dp radius matches the corner radius set on the
         * image.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (strokeVisible) {
                canvas.drawRoundRect(
                    strokeWidth / 2, strokeWidth / 2,
                    getWidth() - strokeWidth / 2, getHeight() - strokeWidth / 2,
                    UiStyles.dimen3dp,
                    UiStyles.dimen3dp,
                    mPaint);
            }
        }
    }

    private void initCoverContainer() {
        coverContainer = new FrameLayout(getContext());
        // The rounded grey background stays visible behind the cover until Glide fills the image.
        coverContainer.setWillNotDraw(false);
        coverContainer.setBackground(DrawableFactory.createSolidRoundedGradient(
            UiStyles.colorHex6C6C6C,
            UiStyles.dimen3dp
        ));
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
            UiStyles.dimen56dp,
            UiStyles.dimen56dp
        );
        params.gravity = Gravity.CENTER;
        addView(coverContainer, params);
    }

    private void initDurationText() {
        // Single-line label stretched over the whole container and centred, so the duration sits
        // in the middle of the cover.
        durationText = UiViewFactory.impl.createSingleLineTextView(getContext(), -1, 12);
        durationText.setGravity(Gravity.CENTER);
        durationText.setTextColor(Color.WHITE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        coverContainer.addView(durationText, params);
    }

    /**
     * Uses the same 56dp size and 3dp radius as the container, so the cover lines up exactly with
     * the grey background.
     */
    private void initCoverImage() {
        coverImage = new StrokeImageView(getContext());
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        coverImage.setCornerRadius(UiStyles.dimen3dp);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(UiStyles.dimen56dp, UiStyles.dimen56dp);
        params.gravity = Gravity.CENTER;
        coverContainer.addView(coverImage, params);
    }

    /**
     * Delete does not remove the cell itself; it asks the listener to unselect the item and leaves
     * any change to the list to the listener.
     */
    private void onDeleteClick(SegmentItem item, View view) {
        if (listener3 != null) {
            listener3.onSegmentUnselected(item);
        }
    }


    private void onItemClick(SegmentItem item, View view) {
        if (listener3 != null) {
            listener3.onSegmentSelected(item);
        }
    }

}
