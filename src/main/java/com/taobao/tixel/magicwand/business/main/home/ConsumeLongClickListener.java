/*
 * Long-click listener that returns true, so every long press counts as handled; it keeps no state,
 * so one shared instance serves all views.
 */
package com.taobao.tixel.magicwand.business.main.home;

import android.view.View;

final class ConsumeLongClickListener implements View.OnLongClickListener {
    public static final ConsumeLongClickListener instance = new ConsumeLongClickListener();

    ConsumeLongClickListener() {
    }

    @Override
    public final boolean onLongClick(View it) {
        return true;
    }
}
