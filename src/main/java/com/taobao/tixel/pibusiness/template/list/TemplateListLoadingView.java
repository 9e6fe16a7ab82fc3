/*
 * Centers a single load-more image at its own size inside a FrameLayout. It holds no state and
 * sets no animation.
 */
package com.taobao.tixel.pibusiness.template.list;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.taobao.tixel.pibusiness.AppResources;

public class TemplateListLoadingView extends FrameLayout {

    public TemplateListLoadingView(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initView() {
        ImageView imageView = new ImageView(getContext());
        // The image comes from the app's resources, and wrap-content keeps it at its intrinsic
        // size instead of stretching it.
        imageView.setImageResource(AppResources.DrawableRes2.ic_load_more);
        LayoutParams layoutParams = new LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(imageView, layoutParams);
    }
}
