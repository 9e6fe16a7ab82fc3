/*
 * Shows the empty state of a category: a vertical container, centred horizontally 200dp from the
 * top, holding an error icon with a 12dp grey hint 16dp below it. The constructor builds the
 * container first and then adds the image before the text, and that order sets their top-to-bottom
 * order.
 */
package com.taobao.tixel.pibusiness.template.list.classify;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taobao.tixel.pibusiness.R;
import com.taobao.tixel.pifoundation.util.style.UiStyles;

public class TemplateClassifyEmptyView extends FrameLayout {
    public TemplateClassifyEmptyView(@NonNull Context context) {
        super(context);
        initView();
    }

    private LinearLayout initContainer() {
        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = UiStyles.dimen200dp;
        params.gravity = Gravity.CENTER_HORIZONTAL;
        addView(container, params);
        return container;
    }

    private void initHintText(LinearLayout container) {
        TextView textView = new TextView(getContext());
        textView.setText(getResources().getString(R.string.shoot_template_empty_hint));
        // The size is in dip, so the hint does not follow the user's font scale setting.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        textView.setTextColor(UiStyles.GRAY_7A7F95);
        textView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = UiStyles.dimen16dp;
        params.gravity = Gravity.CENTER_HORIZONTAL;
        container.addView(textView, params);
    }

    private void initImage(LinearLayout container) {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.template_error_icon);
        // With wrap-content bounds the view takes the icon's own size, so CENTER_CROP shows it
        // uncropped.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        container.addView(imageView, params);
    }

    private void initView() {
        LinearLayout container = initContainer();
        initImage(container);
        initHintText(container);
    }

}
