/*
 * Bottom bar with a duration or hint label on the left and an import button on the right. bind
 * shows a checked bean's duration and enables the button; an unchecked bean shows a tip and
 * disables the button. A tap on the enabled button calls onTabActionClick with the fixed position
 * 1.
 */
package com.taobao.tixel.magicwand.business.select.base.tab.live;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.select.base.tab.TabCallback;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.network.live.LiveBean;
import com.taobao.tixel.magicwand.common.utils.ResourceUtils;
import com.taobao.tixel.magicwand.common.utils.TimeUtils2;
import com.taobao.tixel.magicwand.common.view.ViewFactory;
import com.taobao.tixel.util.drawable.DrawableUtils;

public class LiveBottomView extends FrameLayout {

    private TabCallback listener;

    private TextView durationText;
    private TextView importButton;

    public LiveBottomView(Context context, TabCallback listener) {
        super(context);
        this.listener = listener;

        initBottomView(context);
    }

    private void onImportClicked(View v) {
        listener.onTabActionClick(1);
    }

    private void initBottomView(Context context) {

        durationText = new TextView(context);
        durationText.setTextColor(Color.parseColor("#999999"));
        durationText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = ThemeConstants.dimen15Dp;
        params.gravity = Gravity.CENTER_VERTICAL;
        addView(durationText, params);

        importButton = ViewFactory.createSingleLineTextView(getContext(), Color.WHITE, 14);
        importButton.setText("导入");
        importButton.setGravity(Gravity.CENTER);
        importButton.setOnClickListener((View v) -> onImportClicked(v));
        // Must come after setOnClickListener, which makes the view clickable; this call turns
        // clickability off again so that the button starts disabled.
        setNextButton(false);
        params = new LayoutParams(ThemeConstants.dimen84Dp, ThemeConstants.dimen32Dp);
        params.rightMargin = ThemeConstants.dimen15Dp;
        params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        addView(importButton, params);
    }

    /**
     * Enabled draws a clickable round rect in colorFB393F. Disabled draws a plain one in
     * color7A7F95 and turns clickability off, so taps do nothing.
     */
    private void setNextButton(boolean enabled) {
        int color = enabled ? ThemeConstants.colorFB393F : ThemeConstants.color7A7F95;
        Drawable drawable;
        if (enabled) {
            drawable = DrawableUtils.getClickableRoundRectDrawable(ThemeConstants.dimen4Dp, color);
        } else {
            drawable = DrawableUtils.createSolidRoundRect(color, ThemeConstants.dimen4Dp);
        }
        importButton.setBackgroundDrawable(drawable);
        importButton.setClickable(enabled);
    }

    void bind(LiveBean bean) {

        // A null bean leaves whatever the bar showed before.
        if (bean == null) {
            return;
        }

        boolean valid = bean.checked;
        if (valid) {
            // Multiplies duration by 1000 before formatting, so 90.5 becomes 90500.
            String duration = ResourceUtils.getString(R.string.live_pick_prefix) + TimeUtils2.formatDuration((long) (bean.duration * 1000.0));
            durationText.setText(duration);
        } else {
            durationText.setText(ResourceUtils.getString(R.string.live_pick_tips));
        }
        setNextButton(valid);
    }
}
