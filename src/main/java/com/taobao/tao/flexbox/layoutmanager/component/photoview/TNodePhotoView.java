/*
 * A full-screen photo viewer that holds one PinchImageView and sets it up for zoom, gestures and
 * optional pull-down dismissal. PhotoViewComponent pushes attributes through the setters, and
 * gesture, zoom and drag callbacks go to forwarder objects that report back to the component. The
 * state of a drag lives here in dismissProgress, srcRect, the corner radii and autoClose, and
 * animateClose reads it to shrink the image back toward its source rectangle or to fade it out.
 * The view's context must be an Activity, because construction and the bar-colour helpers cast it.
 */
package com.taobao.tao.flexbox.layoutmanager.component.photoview;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.taobao.tao.flexbox.layoutmanager.LayoutUtils;
import com.taobao.tao.flexbox.layoutmanager.adapter.AdapterHub;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.ImageLoader2;
import com.taobao.tao.flexbox.layoutmanager.core.RenderManager;
import com.taobao.tao.flexbox.layoutmanager.util.DataUriDecoder;

public class TNodePhotoView extends FrameLayout {

    PinchImageView pinchImageView;

    /**
     * The window rectangle the image shrinks back into on close; if it is empty, the image fades
     * out instead.
     */
    private Rect srcRect = new Rect();

    /**
     * The latest drag progress from PullDownCallbackImpl, passed to DismissProgressListener as the
     * starting value of the close animation.
     */
    float dismissProgress;

    private float cornerRadius;

    private float targetCornerRadius;

    private PullDownTouchListener pullDownHelper;

    boolean autoClose;

    PhotoViewComponent component;

    /**
     * Set once a transition drawable has been shown.
     */
    boolean hasDrawable = false;

    public TNodePhotoView(@NonNull Context context, PhotoViewComponent t) {
        super(context);
        this.component = t;
        // Field initializers such as zoomListener and pullDownCallback have already run at this
        // point, so initialize can register them.
        initialize();
    }

    final void loadImage(ImageLoader2 imageLoader, String url) {
        long start = System.currentTimeMillis();
        // The load start time and the url go to ImageLoadCallback along with this view.
        imageLoader.load(pinchImageView.getContext(), url, -1, -1, new ImageLoadCallback(this, start, url));
    }

    private PinchImageView.ZoomListener zoomListener = new ZoomCallbackForwarder(this);

    private PullDownTouchListener.PullDownCallback pullDownCallback = new PullDownCallbackImpl(this);

    final void animateClose(Animator.AnimatorListener listener) {
        Log.i("TNodePhotoView", "onPageClosed");
        // Touch on the image is switched off for the rest of the close.
        pinchImageView.setTouchable(false);
        float startAlpha = dismissProgress;
        float endAlpha;
        float endScale = 0, endTranslateX = 0, endTranslateY = 0;

        // With no usable source rectangle or no parent, the image fades from alpha 1 to 0 and
        // shrinks to scale 0 in place. Otherwise the alpha stays at 1 and the image moves into
        // srcRect.
        if (srcRect == null || srcRect.isEmpty() || pinchImageView.getParent() == null) {
            endAlpha = 0;
        } else {
            endAlpha = 1;

            int[] locations = {0, 0};
            ((ViewGroup)pinchImageView.getParent()).getLocationInWindow(locations);
            int spaceX = locations[0];
            int spaceY = locations[1];
            Rect currentRect = new Rect(spaceX, spaceY, spaceX + pinchImageView.getMeasuredWidth(), spaceY + pinchImageView.getMeasuredHeight());
            // Example: a source 270 px wide and a view 1080 px wide give an endScale of 0.25. The
            // translations move the view's centre onto the source centre, measured in window
            // coordinates from the parent's position.
            endScale = ((float)srcRect.width()) / currentRect.width();
            endTranslateX = srcRect.centerX() - currentRect.centerX();
            endTranslateY = srcRect.centerY() - currentRect.centerY();
        }

        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1, endAlpha);
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", pinchImageView.getScaleX(), endScale);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", pinchImageView.getScaleY(), endScale);
        PropertyValuesHolder transX = PropertyValuesHolder.ofFloat("translationX", pinchImageView.getTranslationX(), endTranslateX);
        PropertyValuesHolder transY = PropertyValuesHolder.ofFloat("translationY", pinchImageView.getTranslationY(), endTranslateY);

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(pinchImageView, alpha, scaleX, scaleY, transX, transY);

        // The radius is divided by endScale so that it keeps its look once the image is scaled: a
        // radius of 8 at scale 0.25 animates to 32. It animates from targetCornerRadius, and the
        // animator is built again so that it includes the radius.
        if (cornerRadius > 0 || targetCornerRadius > 0) {
            float currRadius = cornerRadius;
            if (endScale > 0) {
                currRadius = cornerRadius / endScale;
            }
            PropertyValuesHolder radius = PropertyValuesHolder.ofFloat("cornerRadius", targetCornerRadius, currRadius);
            animator = ObjectAnimator.ofPropertyValuesHolder(pinchImageView, alpha, scaleX, scaleY, transX, transY, radius);
        }
        animator.addUpdateListener(new DismissProgressListener(this, startAlpha));
        animator.addListener(listener);
        animator.setDuration(250);
        animator.start();
    }


    public void setPullDownEnabled(boolean enable) {
        if (pinchImageView == null) {
            return;
        }
        Log.i("TNodePhotoView", "enablePullDown, enable:" + enable);
        // Disabling removes the touch listener but keeps the helper, so enabling again reuses it
        // along with its dismiss offset.
        if (!enable) {
            pinchImageView.setOnTouchListener(null);
            return;
        }
        if (pullDownHelper == null) {
            pullDownHelper = PullDownTouchListener.create(pinchImageView, pullDownCallback);
        }
        pinchImageView.setOnTouchListener(pullDownHelper);
    }

    public void setAutoClose(boolean close) {
        if (pinchImageView == null) {
            return;
        }
        Log.i("TNodePhotoView", "setAutoClose, autoClose:" + close);
        // DismissAnimatorListener reads this when the close animation ends.
        this.autoClose = close;
    }

    public void setCornerRadius(float cornerRadius, float targetRadius) {
        this.cornerRadius = cornerRadius;
        this.targetCornerRadius = targetRadius;
    }

    /**
     * A transition drawable is shown at once and the full image load is posted 250 ms later;
     * without one, loading starts immediately. A null url only shows the drawable, if there is
     * one.
     */
    public void setImagePath(String url, Drawable transitionDrawable) {
        if (pinchImageView == null) {
            return;
        }
        if (transitionDrawable != null) {
            hasDrawable = true;
            pinchImageView.setImageDrawable(transitionDrawable);
        }
        if (url != null) {
            Log.i("TNodePhotoView", "setImagePath, path:" + url);
            ImageLoader2 loader = AdapterHub.getInstance().getImageLoader();
            // The loader rewrites the url with an empty image style before it is loaded.
            String transformed = loader.transformUrl(url, -1, -1, ImageLoader2.ImageStyle.empty());
            if (transitionDrawable != null) {
                LayoutUtils.postDelayed(new DelayedTaskRunner(this, loader, transformed), 250L);
            } else {
                loadImage(loader, transformed);
            }
        }
    }

    private boolean placeHolderSet = false;

    public void setPlaceHolder(String placeHolder) {
        if (TextUtils.isEmpty(placeHolder) || placeHolderSet) {
            return;
        }
        // Marked before the drawable check, so only the first non-empty placeholder is ever
        // considered, and it is dropped for good if an image is already showing.
        placeHolderSet = true;
        if (pinchImageView.getDrawable() != null) {
            return;
        }
        if (placeHolder.startsWith("data:image")) {
            // Data URIs are decoded inline, and a failed decode leaves the view without a
            // placeholder.
            Bitmap bm = DataUriDecoder.decodeDataUri(placeHolder);
            if (bm != null) {
                pinchImageView.setImageBitmap(bm);
            }
        } else {
            // Other placeholders load through the image loader with the application context, and
            // PlaceHolderLoadCallback receives the result.
            AdapterHub.getInstance().getImageLoader().load(RenderManager.getAppContext(), placeHolder, -1, -1, new PlaceHolderLoadCallback(this));
        }
    }

    public void setPullDownOffset(float offset) {
        // Has no effect until setPullDownEnabled(true) has created the helper, and an offset of
        // zero or less keeps the current threshold.
        if (pullDownHelper == null) {
            return;
        }
        Log.i("TNodePhotoView", "setPullDownOffset, offset:" + offset);
        if (offset <= 0.0f) {
            return;
        }
        pullDownHelper.setPullDownOffset(offset);
    }

    public void setSrcRect(Rect rect) {
        if (pinchImageView == null || rect == null) {
            return;
        }
        Log.i("TNodePhotoView", "setSrcRect, rect:" + rect);
        // The incoming right and bottom are read as width and height, so (10, 20, 100, 50) becomes
        // Rect(10, 20, 110, 70).
        this.srcRect.set(rect.left, rect.top,
            rect.left + rect.right, rect.top + rect.bottom);
    }

    public void setZoom(float min, float max) {
        if (pinchImageView == null) {
            return;
        }
        Log.i("TNodePhotoView", "setZoom, minZoom:" + min + ", maxZoom:" + max);
        pinchImageView.setMaxZoom(max);
    }

    final View getRootTNodeView() {
        // Any failure along the chain of node, page and view gives null, and drag progress then
        // does nothing.
        try {
            return this.component.getNode().getCurrentPage().getView();
        } catch (Throwable e1) {
        }
        return null;
    }

    private void initialize() {
        // The bars start as opaque black, and drag progress later fades them together with the
        // page background.
        setNavigationBarColor2( (Activity)getContext(), 0xFF000000);
        setStatusbar((Activity)getContext(), 0xFF000000, false);
        pinchImageView = new PinchImageView(getContext());
        pinchImageView.setFitMode(0);
        pinchImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        pinchImageView.setTouchable(true);
        // -1 is MATCH_PARENT in both directions, so the image fills this frame.
        pinchImageView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        pinchImageView.setZoomListener(zoomListener);
        pinchImageView.setOnLongClickListener(new LongClickForwarder(this));
        pinchImageView.setOnDoubleClickListener(new ClickForwarder(this));
        pinchImageView.setOnClickListener(new SingleClickForwarder(this));
        addView(pinchImageView);
    }

    static void setNavigationBarColor2(Activity activity, int bgColor) {
        if (Build.VERSION.SDK_INT >= 21) {
            final Window w = activity.getWindow();
            w.setNavigationBarColor(bgColor);
        }
    }

    /**
     * The light status bar flag is set only on API 23+ when flag is true, and it then replaces all
     * other system UI visibility flags; the bar colour needs API 21+.
     */
    static void setStatusbar(Activity activity, int bgColor, boolean flag) {
        final View decorView = activity.getWindow().getDecorView();

        if (Build.VERSION.SDK_INT >= 23 && flag) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        if (Build.VERSION.SDK_INT >= 21) {
            final Window w = activity.getWindow();
            w.setStatusBarColor(bgColor);
        }
    }
}
