/*
 * Tone cell: a rounded solid background with a centred white 12dp title, and a border from
 * BaseItemView that bind shows when the tone is current and hides otherwise.
 */
package com.taobao.tixel.pibusiness.edit.tone;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taobao.tixel.pibusiness.edit.bottom.dialog.BaseItemView;
import com.taobao.tixel.pifoundation.util.style.DrawableFactory;
import com.taobao.tixel.pifoundation.util.style.UiStyles;

public class ToneItemView extends BaseItemView {
    private TextView titleView;

    public ToneItemView(@NonNull Context context) {
        super(context);
        setBackground(DrawableFactory.createSolidRoundedGradient(UiStyles.colorHex1AFFFFFF, UiStyles.dp8));
        initView();
    }

    private void initView() {
        titleView = new TextView(getContext());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        titleView.setTextColor(Color.WHITE);
        titleView.setGravity(Gravity.CENTER);

        // -2 means wrap_content on both sides, so the title sizes to its text and sits centred in
        // the cell.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
        params.gravity = Gravity.CENTER;

        addView(titleView, params);
    }

    public void bind(String title, boolean checked) {
        titleView.setText(title);

        this.getBorderView().setVisibility(checked ? View.VISIBLE : View.GONE);
    }

    /**
     * Callback for a tapped tone, given its list position and its data.
     */
    public interface OnToneSelectListener {

        void onToneSelected(int index, ToneData data);

    }
}
