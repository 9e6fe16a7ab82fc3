/*
 * Routes nav tab choices to the layout and its listener. Tabs 0 and 1 hide the bubble container
 * and the empty view and show the content; tab 2 only reveals the bubble container.
 */
package com.taobao.tixel.magicwand.business.shoot;

import android.view.View;

class ShootTabListener implements BubbleNavView.TabSelectedListener {
    final ShootLayout layout;

    ShootTabListener(ShootLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onTabSelected(int tab) {
        switch (tab) {
            case 0:
                layout.bubbleContainer.setVisibility(View.GONE);
                layout.contentView.setVisibility(View.VISIBLE);
                layout.emptyView.setVisibility(View.INVISIBLE);
                layout.listener.onCourseTabSelected();
                break;
            case 1:
                layout.bubbleContainer.setVisibility(View.GONE);
                layout.contentView.setVisibility(View.VISIBLE);
                layout.emptyView.setVisibility(View.INVISIBLE);
                layout.listener.onEffectsTabSelected();
                break;
            // The content and empty views keep their current visibility here; tab values other
            // than 0, 1 and 2 do nothing.
            case 2:
                layout.bubbleContainer.setVisibility(View.VISIBLE);
                layout.listener.onMineTabSelected();
                break;
        }
    }
}
