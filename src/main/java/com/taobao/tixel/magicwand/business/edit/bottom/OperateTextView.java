/*
 * Text button for one bottom-bar operation, with its icon drawn above the label and greyed out
 * when the item is disabled. The constructor sets only alignment and text style. bindItem must run
 * before an item shows, and clicks reach the listener only for enabled items.
 */
package com.taobao.tixel.magicwand.business.edit.bottom;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.graphics.drawable.DrawableCompat;

import com.taobao.tixel.magicwand.common.constants.Dimens;

public class OperateTextView extends AppCompatTextView {
    private OperateListener listener;


    public OperateTextView(Context context, OperateListener listener) {
        super(context);
        this.listener = listener;

        setGravity(Gravity.CENTER_HORIZONTAL);
        setTextColor(Dimens.colorTextNormal);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);


    }

    /**
     * Can be called again to rebind the view to another item; each call replaces the icon, the
     * colours, the click handler and the text.
     */
    public void bindItem(OperateItem operateItem) {
        Drawable drawable = getResources().getDrawable(operateItem.iconResId);
        int color;
        // Enabled items get normal text and a white icon; disabled items tint both the text and
        // the icon with the disabled colour.
        if (operateItem.isEnable) {
            setTextColor(Dimens.colorTextNormal);
            color = Color.WHITE;
        } else {
            setTextColor(Dimens.colorDisabled);
            color = Dimens.colorDisabled;
        }
        DrawableCompat.setTintList(drawable, ColorStateList.valueOf(color));
        // setCompoundDrawables draws with the drawable's current bounds, so they must be set here,
        // to a 24dp square.
        drawable.setBounds(0, 0, Dimens.dp24, Dimens.dp24);
        setCompoundDrawables(null, drawable, null, null);
        setCompoundDrawablePadding(Dimens.dp2);
        setOnClickListener(v -> onItemClick(operateItem, v));
        setText(operateItem.text);
    }

    /**
     * Disabled items stay clickable but do nothing, and with a null listener every click does
     * nothing.
     */
    private void onItemClick(OperateItem item, View view) {
        // click operate
        if (null != listener && item.isEnable) {
            listener.onOperate(item);
        }
    }

}
