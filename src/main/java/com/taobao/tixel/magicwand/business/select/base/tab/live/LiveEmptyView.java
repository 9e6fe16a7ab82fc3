/*
 * Empty-state screen: a column holding an image, a hint text and a help button, centered
 * horizontally 200dp below the top. Everything is built once in the constructor, and the view
 * keeps no state. The button opens a web page and sends a page-exposure event.
 */
package com.taobao.tixel.magicwand.business.select.base.tab.live;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.navigation.Navigator;
import com.taobao.tixel.pibusiness.common.track.TrackUtils;
import com.taobao.tixel.util.drawable.DrawableUtils;

public class LiveEmptyView extends FrameLayout {
    public LiveEmptyView(@NonNull Context context) {
        super(context);
        initView();
    }

    /**
     * Opens the page first, then logs the exposure under the live page and the instructions
     * control.
     */
    private void onInstructionsClicked(View v) {
        Navigator.openWebView(getContext(), "https://help.example/live/instructions");
        TrackUtils.sendPageExposureSimple("live", "instructions", null);
    }

    /**
     * Added last, so it sits below the hint in the vertical column with a 16dp gap.
     */
    private void addQaButton(LinearLayout linearLayout) {
        TextView button = new TextView(getContext());
        button.setText(R.string.live_items_qa);
        button.setTextColor(Color.WHITE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        button.setGravity(Gravity.CENTER);
        button.setBackground(DrawableUtils.getRoundRectShapeDrawable(ThemeConstants.dimen4Dp, ThemeConstants.colorFB393F));
        button.setOnClickListener((View v) -> onInstructionsClicked(v));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ThemeConstants.dimen152Dp, ThemeConstants.dp30);
        params.topMargin = ThemeConstants.dimen16Dp;
        params.gravity = Gravity.CENTER_HORIZONTAL;
        linearLayout.addView(button, params);

        TrackUtils.sendPageClickSimple("live", "instructions", null);
    }

    /**
     * Wraps its content in both directions, so the column is only as wide as its widest child, and
     * horizontal gravity keeps it centered.
     */
    private LinearLayout initContainer() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = ThemeConstants.dimen200Dp;
        params.gravity = Gravity.CENTER_HORIZONTAL;
        addView(linearLayout, params);
        return linearLayout;
    }

    private void initHintText(LinearLayout linearLayout) {
        TextView textView = new TextView(getContext());
        textView.setText(R.string.live_items_empty_hint);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        textView.setTextColor(ThemeConstants.color7A7F95);
        // Adds no fixed spacing and multiplies the line height by 1.5 for hints that wrap onto
        // several lines.
        textView.setLineSpacing(0, 1.5f);
        textView.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = ThemeConstants.dimen16Dp;
        params.gravity = Gravity.CENTER_HORIZONTAL;
        linearLayout.addView(textView, params);
    }

    private void initImage(LinearLayout linearLayout) {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.empty_hint);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        linearLayout.addView(imageView, params);
    }

    /**
     * The order of these calls is the column's order from top to bottom. initContainer must run
     * first, because the other calls add into the layout it returns.
     */
    private void initView() {
        LinearLayout linearLayout = initContainer();
        initImage(linearLayout);
        initHintText(linearLayout);
        addQaButton(linearLayout);
    }
}
