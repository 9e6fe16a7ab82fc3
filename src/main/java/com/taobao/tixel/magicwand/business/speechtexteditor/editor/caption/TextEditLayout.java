/*
 * Shows caption rows from a supplied adapter in a full-size, fixed-size scrolling list with
 * coloured dividers between rows and a bottom padding. Every scroll and auto-scroll request from
 * the presenter is passed straight on to the ScrollRecyclerView it wraps.
 */
package com.taobao.tixel.magicwand.business.speechtexteditor.editor.caption;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import android.widget.FrameLayout;

import com.taobao.tixel.magicwand.common.constdef.UIConst;
import com.taobao.tixel.magicwand.common.view.CommonViewHolder;
import com.taobao.tixel.magicwand.common.view.ScrollRecyclerView;

class TextEditLayout extends FrameLayout {
    private ScrollRecyclerView mRecyclerView;

    TextEditLayout(Context context, RecyclerView.Adapter<CommonViewHolder> adapter) {
        super(context);
        initView(adapter);
    }

    private void initView(RecyclerView.Adapter<CommonViewHolder> adapter) {
        setPadding(0, 0, 0, UIConst.dp12);
        mRecyclerView = new ScrollRecyclerView(getContext());
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setHasFixedSize(true);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        addView(mRecyclerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        //add dividerView
        final DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL);
        // The divider drawable is a plain colour, so the divider's thickness comes from how the
        // decoration sizes that drawable.
        itemDecoration.setDrawable(new ColorDrawable(UIConst.color_2F3142));
        mRecyclerView.addItemDecoration(itemDecoration);
    }

    void scrollIfNeed(int position) {
        mRecyclerView.scrollIfNeed(position);
    }

    void scrollToPosition(int position) {
        // This scrolls with animation, unlike an instant jump.
        mRecyclerView.smoothScrollToPosition(position);
    }

    void removeAutoScrollTask() {
        mRecyclerView.removeAutoScrollTask();
    }

    void setBackScroll(boolean backScroll) {
        mRecyclerView.setBackScroll(backScroll);
    }
}
