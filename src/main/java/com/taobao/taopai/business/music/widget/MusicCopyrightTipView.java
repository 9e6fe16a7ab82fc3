package com.taobao.taopai.business.music.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.taopai.container.edit.util.DrawableBgUtils;

public class MusicCopyrightTipView extends FrameLayout {

    /**
     * 未授权时的主色调
     */
    private static final int COLOR = Color.parseColor("#FB393F");

    public MusicCopyrightTipView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        setPadding(ScreenUtils.dpToPx(getContext(), 12f), ScreenUtils.dpToPx(getContext(), 12f), ScreenUtils.dpToPx(getContext(), 12f), ScreenUtils.dpToPx(getContext(), 12f));
        ShapeDrawable background = DrawableBgUtils.getRoundRect(0, COLOR);
        // Alpha is applied only to the background drawable: 255 * 0.08 = 20.4, truncated to 20, so
        // the fill is faint while the text keeps the full color.
        background.setAlpha((int) (255 * 0.08f));
        setBackground(background);

        ImageView paintView = new ImageView(getContext());
        paintView.setImageResource(R.drawable.ic_musiccopyright_warn);
        LayoutParams paintParams = new LayoutParams(ScreenUtils.dpToPx(getContext(), 26f), ScreenUtils.dpToPx(getContext(), 16f));
        paintParams.gravity = Gravity.CENTER_VERTICAL;
        addView(paintView, paintParams);

        TextView textView = new TextView(getContext());
        textView.setTextSize(14f);
        textView.setTextColor(COLOR);
        textView.setText(OrangeUtil.getMusicCopyrightTip());
        LayoutParams textViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textViewParams.gravity = Gravity.CENTER_VERTICAL;
        // The 28dp left margin clears the 26dp-wide icon at the left edge and leaves a 2dp gap;
        // both children are vertically centred in the same frame.
        textViewParams.leftMargin = ScreenUtils.dpToPx(getContext(), 28f);

        addView(textView, textViewParams);
    }
}
