/*
 * A LinearLayoutManager for the pager that asks for 100 pixels of layout space beyond the default,
 * so pages just past the visible edge are laid out and bound before a scroll reaches them.
 */
package com.taobao.tao.flexbox.layoutmanager.component;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

class PagerLayoutManager extends LinearLayoutManager {

    final PagerComponent pager;

    PagerLayoutManager(PagerComponent pager, Context context, int orientation, boolean shouldLoopLeft) {
        super(context, orientation, shouldLoopLeft);
        this.pager = pager;
    }

    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        return super.getExtraLayoutSpace(state) + 100;
    }
}
