/*
 * Holds the horizontal RecyclerView of the primary bar inside a FrameLayout with a small top
 * padding, and adds scrolling helpers. centerItem estimates the middle slot from the visible range
 * and scrolls so the given position moves toward that slot. scrollToPosition jumps there directly.
 */
package com.taobao.tixel.magicwand.business.edit.classify;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;

public class CommonClassifyTitleView extends FrameLayout {

    private RecyclerView mRecyclerView;
    /**
     * Kept as a field because centerItem reads the visible positions from it.
     */
    private LinearLayoutManager layoutManager;

    public CommonClassifyTitleView(@NonNull Context context, RecyclerView.Adapter adapter) {
        super(context);

        // Must run before setAdapter, since it creates mRecyclerView.
        initView();
        mRecyclerView.setAdapter(adapter);
    }

    private void setupRecyclerView() {
        mRecyclerView = new RecyclerView(getContext());
        // Turns off the overscroll glow at the ends of the bar.
        mRecyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        mRecyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new TitleItemDecoration(this));

        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ThemeConstants.dimen45Dp);

        addView(mRecyclerView, layoutParams);
    }

    private void initView() {
        setPadding(0, ThemeConstants.dimen3Dp, 0, 0);
        setupRecyclerView();
    }

    /**
     * 把指定的item滚动到中心位置
     *
     * @param position item位置
     */
    public void centerItem(int position) {

        // midIndex is half the count of visible slots, not an adapter position: with items 3 to 9
        // visible, (9 - 3) / 2 = 3.
        int midIndex = (layoutManager.findLastVisibleItemPosition()
                - layoutManager.findFirstVisibleItemPosition()) / 2;

        // A position in the first half of a window from the start just scrolls to the head of the
        // list; for example, position 2 with midIndex 3.
        if (position < midIndex) {
            mRecyclerView.smoothScrollToPosition(0);
            return;
        }

        // distance is the position that should lead the window for the target to sit in the
        // middle: position 10 with midIndex 3 gives 7.
        int distance = Math.max(position - midIndex, 0);

        // When the window already starts after that position, it scrolls back until that
        // position leads the window.
        if (distance < layoutManager.findFirstVisibleItemPosition()) {
            mRecyclerView.smoothScrollToPosition(distance);
            return;
        }

        // The gap between the first visible position and distance, used as an index among the
        // laid-out children: first visible 3 and distance 7 give child 4.
        int first = Math.abs(layoutManager.findFirstVisibleItemPosition() - distance);

        // Scrolls only when that child is currently laid out; otherwise the call does nothing.
        if (first < mRecyclerView.getChildCount()) {
            View v = mRecyclerView.getChildAt(first);
            // The scroll amount is that child's left edge plus dp20.
            int left = v.getLeft() + ThemeConstants.dp20;

            if (layoutManager.findFirstVisibleItemPosition() > distance) {
                mRecyclerView.smoothScrollBy(-left, 0);
            } else {
                mRecyclerView.smoothScrollBy(left, 0);
            }
        }
    }

    public void scrollToPosition(int position) {
        // Jumps without animation.
        mRecyclerView.scrollToPosition(position);
    }
}
