/*
 * Draws one tone cell: a rounded background, a centred 12 dp white label, and a full-size stroked
 * border shown only for the selected tone. setLabel sets both the text and the border's
 * visibility. The nested OnItemClickListener is the pick callback shared by the adapter, the list
 * and the dialog.
 */
package com.taobao.tixel.magicwand.business.edit.tone;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.util.drawable.DrawableUtils;

public class ToneItemView extends FrameLayout {
    private View borderView;
    private TextView labelView;

    public ToneItemView(@NonNull Context context) {
        super(context);

        setBackground(DrawableUtils.createSolidRoundRect(ThemeConstants.color1AFFFFFF,
                ThemeConstants.dp8));
        addBorderView();
        addLabelView();
    }


    private void addBorderView() {
        borderView = new View(getContext());
        borderView.setBackground(DrawableUtils.getStrokeRectBg(ThemeConstants.dp8,
                ThemeConstants.dp2, ThemeConstants.color008FFF));
        // The border starts hidden, so a cell looks unselected until setLabel is called with
        // showBorder true.
        borderView.setVisibility(GONE);
        // -1 by -1 is MATCH_PARENT, so the border covers the whole cell; the label below uses -2,
        // WRAP_CONTENT, and is centred by gravity.
        addView(borderView, new LayoutParams(-1, -1));
    }

    private void addLabelView() {
        labelView = new TextView(getContext());
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        labelView.setTextColor(Color.WHITE);
        labelView.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(-2, -2);
        params.gravity = Gravity.CENTER;
        addView(labelView, params);
    }

    public void setLabel(String label, boolean showBorder) {
        labelView.setText(label);
        borderView.setVisibility(showBorder ? VISIBLE : GONE);
    }

    public interface OnItemClickListener {
        void onItemClick(int position, ToneBean toneBean);
    }
}
