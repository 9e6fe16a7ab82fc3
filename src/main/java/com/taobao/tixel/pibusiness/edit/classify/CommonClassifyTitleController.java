/*
 * Builds a title strip. It creates one title list, an adapter over that same list, and the view
 * that hosts the adapter. It then offers calls to replace the titles, move the highlight and
 * scroll. Moving the highlight from code does not call the listener; only user clicks do.
 */
package com.taobao.tixel.pibusiness.edit.classify;

import android.content.Context;
import android.view.View;

import com.taobao.tixel.pifoundation.arch.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

public class CommonClassifyTitleController extends BasePresenter2 {

    private CommonClassifyTitleView view;

    private CommonClassifyTitleAdapter adapter;

    private List<String> mList = new ArrayList<>();

    public CommonClassifyTitleController(Context context, CommonClassifyTitleAdapter.OnItemSelectListener listener) {
        // Mode 1 gives each title its own wrap-content width.
        this(context, 1, listener);
    }

    public CommonClassifyTitleController(Context context,
                                         int itemWidthMode,
                                         CommonClassifyTitleAdapter.OnItemSelectListener listener) {
        super(context);
        adapter = new CommonClassifyTitleAdapter(mList, itemWidthMode, listener);
        view = new CommonClassifyTitleView(context, adapter);
    }

    public void setTitles(List<String> list) {
        // Null or empty input is ignored, so the current titles and selection stay.
        if (list == null || list.isEmpty()) return;

        mList.clear();
        mList.addAll(list);
        // A fresh set of titles always starts with its first title selected.
        adapter.setSelectedTitle(list.get(0));
        adapter.notifyDataSetChanged();
    }

    @Override
    public View getView() {
        return view;
    }

    public void selectTitle(int position) {
        // Positions outside the list are ignored silently.
        if (position >= 0 && position < mList.size()) {
            adapter.setSelectedTitle(mList.get(position));
            adapter.notifyDataSetChanged();
        }
    }

    public void scrollToTitle(int position) {
        view.centerItem(position);
    }

    public void scrollToPosition(int position) {
        view.scrollToPosition(position);
    }
}
