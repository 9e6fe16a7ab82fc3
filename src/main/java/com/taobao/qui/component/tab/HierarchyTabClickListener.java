/*
 * Cuts a hierarchy tab back to the clicked item and marks that item as current.
 */
package com.taobao.qui.component.tab;

import android.view.View;

import com.taobao.qui.QuiResources;

class HierarchyTabClickListener implements View.OnClickListener {
    final CoHierarchyTab tab;

    HierarchyTabClickListener(CoHierarchyTab ctab) {
        tab = ctab;
    }

    @Override
    public void onClick(View v) {
        int index = 0;

        // Walks down to index 1 and removes by index, so lower indices stay valid. Index 0 is
        // never removed and is the fallback. For A,B,C,D with B clicked, D and C are removed and
        // index becomes 1.
        for (int i = tab.mDataList.size() - 1; i > 0; i--) {
            if (v == tab.mDataList.get(i).itemLayout) {
                index = i;
                break;
            }
            //对后面的item消费处理
            tab.container.removeView(tab.mDataList.get(i).itemLayout);
            tab.mDataList.remove(i);
        }
        //选中item文字变为黑色，箭头隐藏
        CoHierarchyTab.HierarchyTabItem item = tab.mDataList.get(index);
        item.titleView.setTextColor(tab.getResources().getColor(QuiResources.color.qui_text_dark));
        item.arrow.setVisibility(View.GONE);
        item.listener.onClick(v);
    }

}
