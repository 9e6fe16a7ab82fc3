package com.taobao.tixel.pibusiness.creator;

import android.view.View;

class TabClickListener implements View.OnClickListener {
    final TabStrip tabStrip;

    TabClickListener(TabStrip tabStrip) {
        this.tabStrip = tabStrip;
    }

    @Override
    public void onClick(View v) {
        // The tag is the index set in the Tab constructor; clicks report fromUser as true.
        int position = (int) v.getTag();
        tabStrip.selectTab(position, true);
    }
}
