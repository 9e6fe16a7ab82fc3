/*
 * A click listener that toggles another view's visibility and keeps its state in the clicked
 * view's tag.
 */
package com.alibaba.aliweex.hc.cache;

import android.view.View;

class ToggleVisibilityListener implements View.OnClickListener {
    final WeexCacheMsgPanel panel;
    final View view;

    ToggleVisibilityListener(WeexCacheMsgPanel panel, View view) {
        this.panel = panel;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // The tag must already hold an Integer, since a null tag throws on unboxing. Tag 1 hides
        // the target and flips to 0; any other value shows it and flips to 1.
        int state = (Integer) v.getTag();
        this.view.setVisibility(state == 1 ? View.GONE : View.VISIBLE);
        v.setTag(state == 1 ? 0 : 1);
    }
}
