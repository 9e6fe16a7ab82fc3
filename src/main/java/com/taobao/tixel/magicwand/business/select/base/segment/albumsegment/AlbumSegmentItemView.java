/*
 * Draws one album segment as a 56dp rounded tile. A grey rounded container holds the cover
 * thumbnail with a centred duration label over it, and a delete icon sits at the item's top-right
 * corner. The views are built once in the constructor and reused by every bindSegment call.
 * bindSegment fills them from the segment's LocalMediaShowBean, loads the cover through Glide,
 * points tap and delete at the SegmentCallback, and turns on a red stroke around the cover when
 * the segment is selected.
 */
package com.taobao.tixel.magicwand.business.select.base.segment.albumsegment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalMediaShowBean;
import com.taobao.tixel.magicwand.business.select.base.segment.BaseSegmentItemView;
import com.taobao.tixel.magicwand.business.select.base.segment.Segment;
import com.taobao.tixel.magicwand.business.select.base.segment.SegmentCallback;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.utils.TimeUtils2;
import com.taobao.tixel.magicwand.common.view.ViewFactory;
import com.taobao.tixel.util.drawable.DrawableUtils;
import com.taobao.tixel.widget.roundimg.RoundedImageView;

public class AlbumSegmentItemView extends BaseSegmentItemView<LocalMediaShowBean> {
    private FrameLayout container;
    private CoverImageView coverView;
    private TextView durationText;
    private ImageView deleteIcon;
    /**
     * This is the same callback handed to the super constructor, kept here raw-typed. Both click
     * handlers check it for null before use, so a null callback makes taps do nothing.
     */
    private SegmentCallback listener;

    public AlbumSegmentItemView(@NonNull Context context, SegmentCallback<LocalMediaShowBean> callback) {
        super(context, callback);
        listener = callback;
        initView();
    }

    private void addContainer() {
        container = new FrameLayout(getContext());
        // Clears the will-not-draw flag so the FrameLayout's own onDraw pass runs and is not
        // skipped.
        container.setWillNotDraw(false);
        container.setBackground(DrawableUtils.createSolidRoundRect(ThemeConstants.color6C6C6C, ThemeConstants.dimen3Dp));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ThemeConstants.dimen56Dp, ThemeConstants.dimen56Dp);
        params.gravity = Gravity.CENTER;
        // The tile is centred in the item view, which leaves room around it for the corner delete
        // icon.
        addView(container, params);
    }

    private void addCoverView() {
        coverView = new CoverImageView(getContext());
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        coverView.setCornerRadius(ThemeConstants.dimen3Dp);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ThemeConstants.dimen56Dp,
            ThemeConstants.dimen56Dp);
        params.gravity = Gravity.CENTER;
        // The cover has the same 56dp size and 3dp corner radius as the container background, so
        // it covers that background exactly once an image loads.
        container.addView(coverView, params);
    }

    private void addDurationText() {
        durationText = ViewFactory.createTextView(getContext(), Color.WHITE, 12);
        durationText.setGravity(Gravity.CENTER);
        durationText.setTextColor(Color.WHITE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        // Added after the cover, so FrameLayout draws the duration text on top of the thumbnail.
        container.addView(durationText, params);
    }

    private void addDeleteIcon() {
        deleteIcon = new ImageView(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ThemeConstants.dimen18Dp,
            ThemeConstants.dimen18Dp);
        params.gravity = Gravity.TOP | Gravity.RIGHT;

        // Added to the item view rather than the tile container. Its gravity is therefore relative
        // to the whole item, and it draws above the tile.
        addView(deleteIcon, params);
        deleteIcon.setImageResource(R.drawable.ic_delete);
    }

    /**
     * The order matters. addContainer must run first because addCoverView and addDurationText add
     * children to container and would throw on a null container.
     */
    private void initView() {
        addContainer();
        addCoverView();
        addDurationText();
        addDeleteIcon();
    }

    private void setCover(String filePath) {
        // Glide's into() on the same ImageView replaces any earlier request, so a rebound view
        // does not show a stale cover. clearOnDetach clears the load when the view leaves its
        // window.
        Glide.with(coverView.getContext()).load(filePath).into(coverView).clearOnDetach();
    }

    private void onItemClick(Segment segment, View v) {
        if (listener != null) {
            listener.onSegmentClick(segment);
        }
    }

    private void onDeleteClick(Segment segment, View v) {
        if (listener != null) {
            listener.onSegmentDeselected(segment);
        }
    }

    @Override
    public void bindSegment(Segment<LocalMediaShowBean> segment) {
        // A duration of zero or less hides the label. The text is still formatted and set in
        // either case.
        durationText.setVisibility(segment.data.getDuration() > 0 ? View.VISIBLE : View.GONE);
        durationText.setText(TimeUtils2.formatDuration(segment.data.getDuration()));
        // The listeners are replaced on every bind so the lambdas capture the current segment, not
        // one from an earlier bind.
        setOnClickListener((v) -> onItemClick(segment, v));
        deleteIcon.setOnClickListener((v) -> onDeleteClick(segment, v));
        setCover(segment.data.getFilePath());
        // setHighlighted invalidates the cover, so the stroke appears or disappears on the next
        // frame.
        coverView.setHighlighted(segment.selected);
    }

    /**
     * A RoundedImageView that can draw a red rounded-rect stroke over its image, sized to stay
     * inside the view bounds.
     */
    private static class CoverImageView extends RoundedImageView {
        private Paint mPaint = new Paint();
        /**
         * The width is the int sum of the 1dp and 0.5dp pixel values, so it follows their rounding
         * and is not exactly 1.5dp.
         */
        private int strokeWidth = ThemeConstants.dimen1Dp + ThemeConstants.dimen0Point5Dp;
        private boolean highlighted = false;

        public CoverImageView(Context context) {
            super(context);
            mPaint.setStrokeWidth(strokeWidth);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(ThemeConstants.colorFB393F);
        }

        public void setHighlighted(boolean highlighted) {
            this.highlighted = highlighted;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (highlighted) {
                // The stroke is drawn after super.onDraw, so it sits above the image. The rect is
                // inset by half the stroke (int division) so the stroke stays inside the view.
                // With strokeWidth 4 the inset is 2 and the stroke covers pixels 0 to 4. With
                // strokeWidth 3 the inset is 1 and about half a pixel is clipped at the edge.
                canvas.drawRoundRect(strokeWidth / 2,
                    strokeWidth / 2,
                    getWidth() - strokeWidth / 2,
                    getHeight() - strokeWidth / 2,
                    ThemeConstants.dimen3Dp,
                    ThemeConstants.dimen3Dp,
                    mPaint);
            }
        }
    }
}
