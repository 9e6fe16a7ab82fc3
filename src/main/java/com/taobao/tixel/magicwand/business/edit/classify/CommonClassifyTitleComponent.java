/*
 * Presenter for the primary category bar. It owns the title list, the adapter built on it and the
 * view, and returns the view from getView. setData refills the list in place and selects its first
 * title. selectItem moves the selection by index, and centerItem and scrollToPosition pass
 * straight through to the view. The list is cleared and refilled rather than replaced, because the
 * adapter holds this same instance.
 */
package com.taobao.tixel.magicwand.business.edit.classify;

import android.content.Context;
import android.view.View;

import com.taobao.tixel.pifoundation.arch.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类Title组件，以 RecyclerView 作为承载
 *
 */
public class CommonClassifyTitleComponent extends BasePresenter2 {

    private List<String> mList = new ArrayList<>();
    private CommonClassifyTitleAdapter adapter;
    private CommonClassifyTitleView titleView;

    public CommonClassifyTitleComponent(Context context, int layoutMode, CommonClassifyTitleAdapter.OnTitleSelectedListener listener) {
        super(context);

        adapter = new CommonClassifyTitleAdapter(mList, layoutMode, listener);
        titleView = new CommonClassifyTitleView(context, adapter);

    }

    public CommonClassifyTitleComponent(Context context, CommonClassifyTitleAdapter.OnTitleSelectedListener listener) {
        // Defaults to layout mode 1, where rows keep their wrap-content width.
        this(context, 1, listener);
    }

    public void setData(List<String> data) {

        // Null or empty input is ignored, keeping the previous titles and selection.
        if (data == null || data.isEmpty()) {
            return;
        }

        mList.clear();

        mList.addAll(data);
        // The first title becomes selected each time new data arrives.
        adapter.setSelectedTitle(data.get(0));
        adapter.notifyDataSetChanged();
    }

    @Override
    public View getView() {
        return titleView;
    }

    public void selectItem(int position) {
        // Out-of-range positions are ignored instead of throwing.
        if (position < 0 || position >= mList.size()) return;

        adapter.setSelectedTitle(mList.get(position));
        adapter.notifyDataSetChanged();
    }

    public void centerItem(int position) {

        titleView.centerItem(position);
    }

    public void scrollToPosition(int position) {
        titleView.scrollToPosition(position);
    }
}
