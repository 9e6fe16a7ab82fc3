/*
 * Applies single selection across CoFlatTab's items by comparing the clicked view with each item's
 * container by reference.
 */
package com.taobao.qui.component.tab;

import android.view.View;

import com.taobao.qui.QuiResources;

/**
 * 点击事件的监听
 */
class FlatTabClickListener implements View.OnClickListener {
    final CoFlatTab tab;

    FlatTabClickListener(CoFlatTab ctab) {
        tab = ctab;
    }

    @Override
    public void onClick(View v) {
        // Every item is visited, so each click resets all the others. If v matches no container,
        // every item ends up unselected and no item listener runs. Each item's title, indicator,
        // head image and listener must be non-null.
        for (CoFlatTab.FlatTabItem item : tab.mDataList) {
            //选中item的处理
            if (v == item.container) {
                item.titleView.setTextColor(tab.mContext.getResources().getColor(QuiResources.color.qui_link_normal));
                item.indicator.setVisibility(View.VISIBLE);
                item.headImage.setSelected(true);
                item.headImage.setPressed(true);
                item.listener.onClick(v);
            } else {
                //非选中item的处理
                item.titleView.setTextColor(tab.mContext.getResources().getColor(QuiResources.color.qui_text_normal));
                item.indicator.setVisibility(View.GONE);
                item.headImage.setSelected(false);
                item.headImage.setPressed(false);
            }
        }
    }
}
