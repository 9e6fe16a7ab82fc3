/*
 * Bottom-sheet content for sorting clips: a horizontal RecyclerView of thumbnails with a hint text
 * below it. On construction it asks its callback to load clips. Loaded beans are posted to the UI
 * thread and set on the adapter, and the row switches from a centered layout to a full-width,
 * left-aligned one when it holds more items than fit on screen. An action click hands control back
 * to the callback, which reads the reordered list through getClipSortBeanList.
 */
package com.taobao.tixel.magicwand.business.edit.clipsort;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.bottom.dialog.BottomDialogBaseView;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.utils.ResourceUtils;
import com.taobao.tixel.magicwand.common.view.ViewFactory;
import com.taobao.tixel.util.drawable.ScreenUtils;

import java.util.List;

@SuppressLint("ViewConstructor")
class ClipSortView extends BottomDialogBaseView {
    public interface ClipSortCallback {
        void onClipsLoaded(ThumbnailLoader.RetrieveCallback callback);

        void onSortChanged(boolean needUndo);
    }

    private static final int LEFT_MARGIN = ThemeConstants.dimen25Dp;
    static final int ITEM_SPACING = ThemeConstants.dp12;
    /**
     * Integer count of cells that fit across the screen after the left margin. For example, a 1080
     * px screen, a 75 px margin and 186 px per cell plus gap gives (1080 - 75) / 186 = 5.
     */
    private static final int MAX_COUNT_PER_ROW = ((ScreenUtils.getScreenWidth() - LEFT_MARGIN) / (ClipSortAdapter.ITEM_SIZE + ITEM_SPACING));

    private final ClipSortCallback listener;
    private final ItemTouchHelper itemTouchHelper;
    ClipSortAdapter adapter;

    private FrameLayout contentLayout;
    private RecyclerView rvSort;

    ClipSortView(@NonNull Context context, ClipSortCallback listener) {
        super(context);
        // Created before setupRecyclerView, which attaches it to the list.
        this.itemTouchHelper = new ItemTouchHelper(new ClipSortTouchCallback(this));
        this.listener = listener;
        showCompleteButton();
        setupRecyclerView();
        setupHintText();
    }

    /**
     * Relies on contentLayout having been created by getContentView before this runs.
     */
    private void setupRecyclerView() {
        rvSort = new RecyclerView(getContext());
        rvSort.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new ClipSortAdapter();
        // The request is made before the adapter is attached. This is fine because results come
        // back through onDataReady, which posts the update to the UI thread.
        listener.onClipsLoaded(beanList -> ClipSortView.this.onDataReady(beanList));
        itemTouchHelper.attachToRecyclerView(rvSort);
        rvSort.setAdapter(adapter);
        // Each cell has a fixed ITEM_SIZE, so changes in content never resize the list.
        rvSort.setHasFixedSize(true);
        rvSort.addItemDecoration(new ClipSortSpaceDecoration(this));
        contentLayout.addView(rvSort, getLessLp());
    }

    private void setupHintText() {
        TextView tvHint = ViewFactory.createSingleLineTextView(getContext(), Color.WHITE, 14);
        tvHint.setText(R.string.sort_tip);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        lp.bottomMargin = ThemeConstants.dimen86Dp;
        contentLayout.addView(tvHint, lp);
    }

    private void onDataReady(List beans) {
        // Whatever thread delivers the beans, post runs applyData on the UI thread.
        ClipSortView.this.post(() -> applyData(beans));
    }

    private void applyData(List beans) {
        adapter.setData(beans);
        // Up to MAX_COUNT_PER_ROW items stay centered; more items switch to full width so the row
        // scrolls from the left margin.
        if (beans.size() > MAX_COUNT_PER_ROW) {
            rvSort.setLayoutParams(getMoreLp());
        }
    }

    private FrameLayout.LayoutParams getLessLp() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        return lp;
    }

    private FrameLayout.LayoutParams getMoreLp() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = ThemeConstants.dimen25Dp;
        lp.gravity = Gravity.CENTER_VERTICAL;
        return lp;
    }

    List<ClipSortBean> getClipSortBeanList() {
        return adapter.getClipSortBeanList();
    }

    @Override
    protected View getContentView() {
        contentLayout = new FrameLayout(getContext());
        contentLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ThemeConstants.dp300));
        return contentLayout;
    }

    @Override
    protected String getTitleText() {
        return ResourceUtils.getString(R.string.album_video) + ResourceUtils.getString(R.string.sort);
    }

    @Override
    protected void initView() {
        super.initView();
        // Unclipped here and in the parent, so a cell scaled up while dragged is not cut off at
        // the edges.
        contentLayout.setClipChildren(false);
        ((ViewGroup) contentLayout.getParent()).setClipChildren(false);
    }

    @Override
    protected void onActionClick(int id) {
        // Only action id 1 asks for the change to be reported, so any other id makes the presenter
        // report no change.
        listener.onSortChanged(id == 1);
    }
}
