/*
 * Wraps a gesture-driven crop image view and a crop-frame overlay, both inflated from one layout,
 * and keeps them in step: an aspect ratio reported by the image view is stored and pushed to the
 * overlay, and each crop rectangle the overlay reports is pushed back to the image view. Gesture
 * rotation is turned off, so turning happens only through rotateByAngle, which animates in small
 * steps and hides the overlay meanwhile. Cropped bitmaps and the crop rectangle are read from the
 * image view.
 */
package com.taobao.taopai.business.image.edit.crop.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.edit.crop.callback.CropBoundsChangeListener;
import com.taobao.taopai.business.image.edit.crop.callback.OverlayViewChangeListener;

public class PissarroCropView extends FrameLayout {

    GestureCropImageView mGestureCropImageView;

    final OverlayView mViewOverlay;

    private ValueAnimator mValueAnimator;

    /**
     * Last animated value already applied, so each frame rotates only by the difference; it is set
     * back to zero on end or cancel so the next animation starts from zero.
     */
    float mPreviousAngle;

    /**
     * Last ratio reported by the image view; reset() restores the overlay to it.
     */
    float mTargetAspectRatio;

    public PissarroCropView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PissarroCropView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Attaching to this view lets the findViewById calls below find both children.
        LayoutInflater.from(context).inflate(R.layout.taopai_crop_view, this, true);

        mGestureCropImageView = findViewById(R.id.image_view_crop);
        mGestureCropImageView.setRotateEnabled(false);

        mViewOverlay = findViewById(R.id.view_overlay);
        mViewOverlay.setFreestyleCropMode(1);
        mGestureCropImageView.setImageToWrapCropBounds();
        // Both children read their settings from the same TypedArray, which is recycled only after
        // both are done.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PissarroCropView);
        mViewOverlay.processStyledAttributes(ta);
        mGestureCropImageView.processStyledAttributes(ta);
        ta.recycle();

        mViewOverlay.setImageView(mGestureCropImageView);
        setListenersToViews();
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        // Returning false lets children show the pressed state at once instead of after a delay.
        return false;
    }

    private void setListenersToViews() {
        mGestureCropImageView.setCropBoundsChangeListener(
                new CropBoundsChangeListener() {
                    @Override
                    public void onCropAspectRatioChanged(float cropRatio) {
                        mTargetAspectRatio = cropRatio;
                        mViewOverlay.setTargetAspectRatio(cropRatio);
                    }
                }
        );

        mViewOverlay.setOverlayViewChangeListener(new OverlayViewChangeListener() {
            @Override
            public void onCropRectUpdated(@NonNull RectF cropRect) {
                mGestureCropImageView.setCropRect(cropRect);
            }
        });
    }

    //--------------------- public method ------------------------
    @NonNull
    public GestureCropImageView getCropImageView() {
        return mGestureCropImageView;
    }

    @NonNull
    public RectF getCropRect() {
        RectF cropRect;
        // Falls back to an empty rectangle so callers always get a non-null result.
        if (mGestureCropImageView != null) {
            cropRect = mGestureCropImageView.getCropRect();
        } else {
            cropRect = new RectF();
        }
        return cropRect;
    }

    public Bitmap getCroppedBitmap() {
        return mGestureCropImageView.getCroppedBitmap();
    }

    public Bitmap getFixedCroppedBitmap(float fixAspectRatio) {
        return mGestureCropImageView.getFixCroppedBitmap(fixAspectRatio);
    }

    @NonNull
    public OverlayView getOverlayView() {
        return mViewOverlay;
    }

    /**
     * Order matters: the ratio is restored first, then the angle, and onImageLaidOut then
     * recomputes position and scale for the unrotated image.
     */
    public void reset() {
        //reset ratio
        mViewOverlay.setTargetAspectRatio(mTargetAspectRatio);
        //reset rotate
        resetRotation();
        //reset translate and scale
        mGestureCropImageView.onImageLaidOut();
    }

    public void resetRotation() {
        // Rotating by the negative of the current angle brings the angle back to zero.
        mGestureCropImageView.postRotate(-mGestureCropImageView.getCurrentAngle());
        mGestureCropImageView.setImageToWrapCropBounds();
    }

    public void rotateByAngle(float angle) {
        // Calls made while a rotation runs are ignored, so two animators never share
        // mPreviousAngle.
        if (mValueAnimator != null && mValueAnimator.isRunning()) {
            return;
        }

        // For angle 90, frames with values 30, 62 and 90 rotate by 30, 32 and 28, adding up to
        // exactly 90.
        mValueAnimator = ValueAnimator.ofFloat(0, angle)
                .setDuration(250);

        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float angle = (float) animation.getAnimatedValue();
                mGestureCropImageView.postRotate(angle - mPreviousAngle);
                mPreviousAngle = angle;
            }
        });

        mValueAnimator.addListener(new AnimatorAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                mPreviousAngle = 0f;
                mViewOverlay.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mPreviousAngle = 0f;
                // Only a finished rotation swaps the frame: with a ratio of 1.333, the image is
                // scaled by 1.333 and the overlay ratio becomes 0.75. A cancelled rotation does
                // neither.
                float originalRatio = mViewOverlay.getTargetAspectRatio();
                mGestureCropImageView.postScale(originalRatio);
                mViewOverlay.setTargetAspectRatio(1f / originalRatio);
                mViewOverlay.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The overlay stays hidden while the image turns and is shown again on end or
                // cancel.
                mViewOverlay.setVisibility(GONE);
            }
        });

        mValueAnimator.start();
    }

    /**
     * Empty listener, so the callbacks above override only the events they need.
     */
    public class AnimatorAdapter implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }
}
