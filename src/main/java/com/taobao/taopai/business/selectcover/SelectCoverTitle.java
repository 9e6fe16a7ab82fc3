/*
 * Title bar of the cover screen, built in a FrameLayout positioned by gravity and margins. It
 * holds a close icon on the left, centred title text, and a confirm icon on the right. Clicks on
 * the two icons are forwarded to the callback given at construction.
 */
package com.taobao.taopai.business.selectcover;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taobao.taopai.business.R;
import com.taobao.taopai.ui.UIConst;

class SelectCoverTitle extends FrameLayout {

    private final ISelectCoverTitleCallBack mCallBack;

    SelectCoverTitle(@NonNull Context context, ISelectCoverTitleCallBack callBack) {
        super(context);
        this.mCallBack = callBack;
        initView();
    }

    private void initBackButton() {
        ImageView backButton = new ImageView(getContext());
        backButton.setImageResource(R.drawable.taopai_social_close);
        backButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Close clicks go straight to the callback, so a null callback would fail only when the
        // icon is tapped.
        backButton.setOnClickListener(v -> {
            mCallBack.onCloseClick();
        });
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(UIConst.dp24, UIConst.dp24);
        // Vertically centred in the bar and inset 12dp from the left edge.
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.leftMargin = UIConst.dp12;
        addView(backButton, lp);

    }

    private void initConfirmButton() {
        ImageView confirmView = new ImageView(getContext());
        confirmView.setImageResource(R.drawable.taopai_check);
        confirmView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        confirmView.setOnClickListener(v -> {
            mCallBack.onConfirmClick();
        });
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(UIConst.dp30, UIConst.dp30);
        // END gravity pins the confirm icon to the trailing edge, inset by the right margin.
        lp.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
        lp.rightMargin = UIConst.dp12;
        addView(confirmView, lp);

    }

    private void initTitleHint() {
        TextView textView = new TextView(this.getContext());
        textView.setText("选择封面");
        textView.setTextSize(16.0F);
        textView.setTextColor(0xffffffff);
        textView.setGravity(Gravity.CENTER);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;

        this.addView(textView, layoutParams);
    }

    /**
     * Children are added in this order. FrameLayout draws later children on top, so the confirm
     * icon would draw over the title text if the two met.
     */
    private void initView() {
        initBackButton();
        initTitleHint();
        initConfirmButton();
    }

    /**
     * The presenter implements these through ISelectCoverViewCallBack, so one object receives both
     * title clicks.
     */
    interface ISelectCoverTitleCallBack {

        void onCloseClick();

        void onConfirmClick();
    }

}
