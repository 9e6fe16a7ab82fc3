/*
 * Layout around a title text view; setTitle sets that text from a string resource id.
 */
package com.taobao.tixel.magicwand.business.main.cut.widget;

import android.widget.LinearLayout;
import android.widget.TextView;

public class HeaderTitle extends LinearLayout {
    private TextView titleView;

    public void setTitle(int titleResId) {
        titleView.setText(titleResId);
    }

    protected HeaderTitle() {
        super(null);
    }
}
