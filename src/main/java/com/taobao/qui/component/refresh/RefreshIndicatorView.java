/*
 * Draws one end of the pull view: a refresh image that fades, scales and turns with the pull, then
 * spins while loading, and is swapped for a ripple text that shows the completion message. The
 * layout is inflated in initView, which runs from the base constructor, so imageView and
 * rippleText exist before any setter here is called. After showCompleteText posts closeTask,
 * DelayedResumeTask resumes the base hook once closeDelay elapses. resetView clears the text and
 * restores the image for the next pull.
 */
package com.taobao.qui.component.refresh;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.taobao.qui.ImageBridge;
import com.taobao.qui.R;
import com.taobao.qui.cell.CeRippleTextView;

class RefreshIndicatorView extends RefreshViewBase {

        /**
         * These fields must stay without initializers: initView assigns them during the superclass
         * constructor, and an initializer would run afterwards and overwrite them.
         */
        ImageView imageView;
        CeRippleTextView rippleText;
        Animation rotateAnimation;
        String completeText;

        /*
         * 显示完成时间
         */
        private long closeDelay = 600;

        /**
         * Posted on rippleText for closeDelay milliseconds, which is 600 unless setResultDuration
         * gave a positive value; onDetachedFromWindow removes it.
         */
        private Runnable closeTask = new DelayedResumeTask(this);

        /**
         * Both heights default to 38 dp in the constructor and are replaced only by positive
         * values from their setters.
         */
        private int resultHeight;
        private int refreshHeight;

        public RefreshIndicatorView(Context context, CoPullToRefreshView refreshView) {
            super(context, refreshView);
            refreshHeight = ImageBridge.dp2px(context, 38);
            resultHeight = ImageBridge.dp2px(context, 38);;
        }

        /**
         * Fades, scales and rotates the refresh image as the view is pulled.
         */
        public void onPositionChange(int status, in.srain.cube.views.ptr.a.a ptrIndicator) {
            // Example: a bNz() value of 0.5 gives image alpha 127 of 255 and half scale; any value
            // above 1 is clamped to full opacity and size.
            float alpha = Math.min(1.0f, (float) ptrIndicator.bNz());
            imageView.setAlpha((int) (255 * alpha));
            imageView.setScaleX(alpha);
            imageView.setScaleY(alpha);

            //Rotation changes with drawing distance
            float distance = ptrIndicator.bNo() / ImageBridge.dp2px(getContext(), 1);
            float degrees = -1.5f * distance;
            imageView.setRotation(degrees);
            invalidate();
        }

        public void setResultTextSize(float size) {
            rippleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }

        void resetView() {
            // Clearing the text makes hasCompleteText false until setCompleteText is called again.
            completeText = null;
            imageView.setVisibility(View.VISIBLE);
            rippleText.setVisibility(View.GONE);
            if (rotateAnimation != null) {
                rotateAnimation.cancel();
            }
            imageView.clearAnimation();
        }

        void startLoadingAnimation() {
            // The rotation is built once and reused: one full turn every 1000 ms around the image
            // center, linear and repeating until cancelled, with fillAfter keeping the last frame.
            if (rotateAnimation == null) {
                Animation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setInterpolator(new LinearInterpolator());
                animation.setRepeatCount(Animation.INFINITE);
                animation.setFillAfter(true);
                animation.setDuration(1000);
                rotateAnimation = animation;
            }
            imageView.startAnimation(rotateAnimation);
        }

        boolean hasCompleteText() {
            return !TextUtils.isEmpty(completeText);
        }

        /**
         * RefreshCompleteHook calls this only when hasCompleteText is true. It always returns
         * true, so the hook leaves resuming to closeTask after closeDelay.
         */
        boolean showCompleteText() {
            if (rotateAnimation != null) {
                rotateAnimation.cancel();
            }
            imageView.clearAnimation();
            imageView.setVisibility(View.GONE);
            rippleText.setVisibility(View.VISIBLE);
            rippleText.startRipple();
            rippleText.setText(completeText);
            rippleText.postDelayed(closeTask, closeDelay);
            return true;
        }

        /**
         * Unlike showCompleteText, this only swaps the views: it sets no text, starts no ripple
         * and posts no closeTask. The spin is cancelled even when there is no text.
         */
        public void showCompleteIfNeeded() {
            if (rotateAnimation != null) {
                rotateAnimation.cancel();
            }
            if (hasCompleteText()) {
                imageView.clearAnimation();
                imageView.setVisibility(View.GONE);
                rippleText.setVisibility(View.VISIBLE);
            }
        }

        public void setResultHeight(int resultHeight) {
            // Non-positive values, such as the -1 attribute default, leave both the inflated
            // layout height and the stored field unchanged.
            if (resultHeight > 0) {
                ViewGroup.LayoutParams params = rippleText.getLayoutParams();
                params.height = resultHeight;
                this.resultHeight = resultHeight;
                rippleText.setLayoutParams(params);
            }
        }

        public void setResultBackgroundColor(int color) {
            rippleText.setRippleColor(color);
        }

        public void setResultTextColor(int color) {
            rippleText.setTextColor(color);
        }

        public void setResultDuration(int duration) {
            // Zero or negative durations keep the current closeDelay.
            if (duration > 0) {
                closeDelay = duration;
            }
        }

        public void setRefreshDrawable(Drawable drawable) {
            if (drawable != null) {
                imageView.setImageDrawable(drawable);
            }
        }

        @Override
        void initView() {
            // Inflated with a null parent, so the layout root's own layout parameters are not
            // applied and the header is added with the container's defaults.
            View header = LayoutInflater.from(getContext()).inflate(R.layout.qui_refresh_header, null);
            addView(header);
            imageView = (ImageView) header.findViewById(R.id.image_refresh);
            rippleText = (CeRippleTextView) header.findViewById(R.id.ripple_text);
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            if (rotateAnimation != null) {
                rotateAnimation.cancel();
            }
            imageView.clearAnimation();
            // Removing the pending closeTask keeps resume() from firing after the view is
            // detached.
            rippleText.removeCallbacks(closeTask);
        }

        public void setCompleteText(String completeText) {
            this.completeText = completeText;
        }

        public void setRefreshHeight(int refreshHeight) {
            // As with setResultHeight, only a positive height changes the image height and the
            // stored field.
            if (refreshHeight > 0) {
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                params.height = refreshHeight;
                this.refreshHeight = refreshHeight;
                imageView.setLayoutParams(params);
            }
        }
    }
