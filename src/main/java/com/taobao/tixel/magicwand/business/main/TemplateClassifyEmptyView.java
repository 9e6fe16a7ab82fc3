/*
 * Empty-state view for a template category list: a centred column placed ThemeConstants.dimen200Dp
 * below the top, holding the empty_hint picture with the shoot_template_empty_hint text under it.
 * The constructor calls initView, which builds the column first and then fills it.
 */
package com.taobao.tixel.magicwand.business.main;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;

public class TemplateClassifyEmptyView extends FrameLayout {
    public TemplateClassifyEmptyView(@NonNull Context context) {
        super(context);
        initView();
    }

    /**
     * Adds the column to this FrameLayout and returns it; wrap_content on both axes keeps it only
     * as wide as its widest child, so horizontal centring centres the pair.
     */
    private LinearLayout initContainer() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = ThemeConstants.dimen200Dp;
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        addView(linearLayout, lp);
        return linearLayout;
    }

    private void initHintText(LinearLayout container) {
        TextView textView = new TextView(getContext());
        textView.setText(R.string.shoot_template_empty_hint);
        // The size is in dip rather than sp, so the user's font scale does not enlarge the hint.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        textView.setTextColor(ThemeConstants.color7A7F95);
        textView.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // This sets the gap between the picture and the text, since the text is added after the
        // picture.
        lp.topMargin = ThemeConstants.dimen16Dp;
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        container.addView(textView, lp);
    }

    private void initImage(LinearLayout container) {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.empty_hint);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        container.addView(imageView, lp);
    }

    private void initView() {
        LinearLayout container = initContainer();
        // Order matters: the vertical column stacks children in insertion order, so swapping these
        // two calls would put the text above the picture.
        initImage(container);
        initHintText(container);
    }
}
