/*
 * A FrameLayout holding a ScrollRecyclerView for caption rows. The list has a bottom padding,
 * divider lines between rows, and no change animations. The package-private scroll methods pass
 * straight to the recycler view.
 */
package com.taobao.tixel.magicwand.business.speechtexteditor.editor.caption;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.view.CommonViewHolder;
import com.taobao.tixel.magicwand.common.view.ScrollRecyclerView;

class CaptionListView extends FrameLayout {

    private ScrollRecyclerView recyclerView;

    CaptionListView(@NonNull Context context, RecyclerView.Adapter<CommonViewHolder> adapter) {
        super(context);

        initView(adapter);
    }

    private void initView(RecyclerView.Adapter<CommonViewHolder> adapter) {
        // Only the bottom gets padding, so the last row clears the bottom edge by 12dp.
        setPadding(0, 0, 0, ThemeConstants.dp12);

        recyclerView = new ScrollRecyclerView(getContext());
        recyclerView.setAdapter(adapter);
        // Tells the recycler view that adapter changes do not alter its own size, so it can skip a
        // full relayout of itself.
        recyclerView.setHasFixedSize(true);
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        // With change animations off, a notifyDataSetChanged rebinds rows in place instead of
        // cross-fading, so an EditText keeps its focus and cursor. The cast above assumes the item
        // animator is a SimpleItemAnimator.
        itemAnimator.setSupportsChangeAnimations(false);
        addView(recyclerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(new ColorDrawable(ThemeConstants.color2F3142));
        recyclerView.addItemDecoration(dividerItemDecoration);
    }

    void scrollToTop() {
        // Despite the method's name, this only calls cancelScheduledScroll on the recycler view.
        recyclerView.cancelScheduledScroll();
    }

    void scrollToOffset(int offset) {
        // The offset value is passed on as a position to scrollToPositionIfIdle.
        recyclerView.scrollToPositionIfIdle(offset);
    }

    void scrollToPosition(int position) {
        // Unlike scrollToOffset, this scrolls with an animation and has no idle check.
        recyclerView.smoothScrollToPosition(position);
    }

    void setBackScroll(boolean value) {
        recyclerView.setBackScroll(value);
    }
}
