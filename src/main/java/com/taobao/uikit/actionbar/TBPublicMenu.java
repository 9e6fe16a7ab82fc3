package com.taobao.uikit.actionbar;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/** The public menu of a page's action bar: its overflow button, whose icon colour pages can set. */
public class TBPublicMenu {
    private final TextView overflow;

    public TBPublicMenu(Activity activity) {
        overflow = new TextView(activity);
        overflow.setText("\u22EF");
        overflow.setGravity(Gravity.CENTER);
    }

    public View getCustomOverflow() {
        return overflow;
    }

    public void setActionViewIconColor(int color) {
        overflow.setTextColor(color);
    }
}
