/*
 * Hosts the horizontal title RecyclerView in a FrameLayout that has a small top padding, a 45dp
 * height and no over-scroll glow. It can jump to an item at once or smooth-scroll so that a chosen
 * item moves toward the middle. The RecyclerView is created in initView, so the adapter can only
 * be attached after that call.
 */
package com.taobao.tixel.pibusiness.edit.classify;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.pifoundation.util.style.UiStyles;

public class CommonClassifyTitleView extends FrameLayout {

    private RecyclerView mRecyclerView;

    private LinearLayoutManager layoutManager;

    public CommonClassifyTitleView(@NonNull Context context, RecyclerView.Adapter adapter) {
        super(context);
        initView();
        mRecyclerView.setAdapter(adapter);
    }

    private void initView() {
        setPadding(0, UiStyles.dimen3dp, 0, 0);
        createRecyclerView();
    }

    private void createRecyclerView() {
        mRecyclerView = new RecyclerView(getContext());
        mRecyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        mRecyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new TitleItemDecoration(this));
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, UiStyles.dimen45dp);
        addView(mRecyclerView, params);
    }

    public void centerItem(int position) {
        // half is half the visible span, rounded down. For example, with items 3 to 9 visible,
        // half = 3. Before the first layout both finders return -1, so half is 0.
        int half = (layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition()) / 2;
        // An item within half a screen of the start cannot be centred, so the list just scrolls
        // back to the start.
        if (position < half) {
            mRecyclerView.smoothScrollToPosition(0);
        } else {
            int correctCenterItemPosition = Math.max(position - half, 0);
            // The item that should end up leftmost is off screen to the left, so the list scrolls
            // to it. For example, position 5 with half 3 gives 2, which is before the first
            // visible item 3.
            if (correctCenterItemPosition < layoutManager.findFirstVisibleItemPosition()) {
                mRecyclerView.smoothScrollToPosition(correctCenterItemPosition);
                return;
            }

            int childIndex = Math.abs(layoutManager.findFirstVisibleItemPosition() - correctCenterItemPosition);
            // Only children on screen can be measured. For example, first 3 and target 17 give
            // child 14, which is past the 7 children, so nothing scrolls.
            if (childIndex >= mRecyclerView.getChildCount())
                return;

            View centerView = mRecyclerView.getChildAt(childIndex);
            // Scrolling by this child's left edge plus dp20 moves it to the left edge. That leaves
            // the requested item about half a screen in.
            int centerOffset = centerView.getLeft() + UiStyles.dp20;
            if (layoutManager.findFirstVisibleItemPosition() > correctCenterItemPosition) {
                centerOffset = -centerOffset;
            }
            mRecyclerView.smoothScrollBy(centerOffset, 0);
        }
    }

    public void scrollToPosition(int position) {
        mRecyclerView.scrollToPosition(position);
    }
}
