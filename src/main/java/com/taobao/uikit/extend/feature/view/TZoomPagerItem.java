/*
 * Inflates a page item that holds a zoomable image, a progress ImageView showing a white ring
 * drawable, and an error view. It registers success and failure handlers, built with this item, on
 * the image. The ring animation starts at init, stops on detach, and starts or stops on each
 * visibility change.
 */
package com.taobao.uikit.extend.feature.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taobao.uikit.extend.Res;
import com.taobao.uikit.extend.progress.RingProgressDrawable;

/**
 * 翻页浏览大图的单个子项
 *
 */
public class TZoomPagerItem extends FrameLayout {

    private TZoomImageView imageView;

    RingProgressDrawable progressDrawable;
    ImageView progressBar;
    LinearLayout errorView;

    public TZoomPagerItem(Context context) {
        super(context);
        init(context);
    }

    public TZoomPagerItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TZoomPagerItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        //-- 添加子View
        View rootView = LayoutInflater.from(context).inflate(Res.Layout2.uik_zoom_page_item, this);
        imageView = (TZoomImageView) rootView.findViewById(Res.Id.img);

        progressBar = (ImageView) rootView.findViewById(Res.Id.progressbar);
        // 0xffffffff is opaque white in ARGB.
        progressDrawable = new RingProgressDrawable(0xffffffff, 4f);
        progressDrawable.start();
        progressBar.setImageDrawable(progressDrawable);
        errorView = (LinearLayout) rootView.findViewById(Res.Id.error_view);

        // Both handlers get this item rather than the image.
        imageView.succListener(new SuccessHandler(this));
        imageView.failListener(new FailureHandler(this));

    }

    public TZoomImageView getImageView() {
        return imageView;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the ring so it does not keep animating after the item leaves the window.
        if(progressDrawable != null)
            progressDrawable.stop();
    }

    @Override
    protected void onVisibilityChanged(android.view.View view, int visibility) {
        super.onVisibilityChanged(view, visibility);
        if(progressDrawable == null)
            return;

        // isShown also checks ancestors, so the ring runs only while the item is on screen and the
        // progress bar is visible.
        if(this.isShown() && progressBar.getVisibility() == View.VISIBLE)
            progressDrawable.start();
        else
            progressDrawable.stop();

    }
}
