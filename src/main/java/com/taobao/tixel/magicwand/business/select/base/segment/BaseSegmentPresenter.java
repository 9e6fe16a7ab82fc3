/*
 * Turns a list of items into indexed, selectable SegmentOpData entries and shows them in a
 * SegmentGroupView whose item views come from the subclass's createItem. Item clicks and the
 * delete and edit queries are passed on to the external callback given at construction. Selection
 * state lives in mSegmentDatas, so showSegments must run before selectItem or unSelectAll have
 * anything to act on.
 */
package com.taobao.tixel.magicwand.business.select.base.segment;

import android.content.Context;
import android.view.View;

import com.taobao.tixel.magicwand.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSegmentPresenter<V extends BaseSegmentItemView<T>, T> extends BasePresenter implements OnItemViewCallback<T> {

    /**
     * Built with the external callback itself, not with this presenter.
     */
    private SegmentGroupView<V, T> mView;
    private OnItemViewCallback<T> mCallback;

    /**
     * Entries are kept in input order, so position i in selectItem is the i-th shown item.
     */
    protected List<SegmentOpData<T>> mSegmentDatas;
    private int mSelectIndex = 0;

    public abstract V createItem(Context context, OnItemViewCallback<T> callback);


    public BaseSegmentPresenter(Context context, OnItemViewCallback<T> callback) {
        super(context);
        mCallback = callback;
        mSegmentDatas = new ArrayList<>();
        // The anonymous subclass sends item creation back to the abstract createItem, so each
        // subclass picks its own item view type.
        mView = new SegmentGroupView<V, T>(mContext, mCallback) {
            @Override
            public V createItem(Context context, OnItemViewCallback<T> callback) {
                return BaseSegmentPresenter.this.createItem(context, callback);
            }
        };
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public final void OnItemViewClick(SegmentOpData<T> segmentOpData) {
        if (mCallback != null) {
            mCallback.OnItemViewClick(segmentOpData);
        }
    }

    @Override
    public final void OnItemClearClick(SegmentOpData<T> segmentOpData) {
        if (mCallback != null) {
            mCallback.OnItemClearClick(segmentOpData);
        }
    }

    @Override
    public boolean showDelete() {
        if (mCallback != null) {
            return mCallback.showDelete();
        }
        return false;
    }


    @Override
    public boolean canEdit() {
        if (mCallback != null) {
            return mCallback.canEdit();
        }
        return false;
    }


    public final void showSegments(List<T> list) {
        // Null or empty input still pushes the cleared list, so the view drops the old segments.
        if (list == null || list.isEmpty()) {
            mSegmentDatas.clear();
            mView.setSegmentDataList(mSegmentDatas);
            return;
        }
        mSegmentDatas.clear();
        // The view is handed the same list object that selectItem and unSelectAll later change.
        List<SegmentOpData<T>> datas = mSegmentDatas;
        int i = 0;
        for (T item : list) {
            SegmentOpData<T> data = new SegmentOpData<>();
            // Indices follow input order: items [a, b, c] get index 0, 1 and 2, and all start
            // unchosen.
            data.index = i++;
            data.innerBean = item;
            datas.add(data);
        }
        mView.setSegmentDataList(datas);
    }


    public final void notifySegmentChanged(int index) {
        mView.notifySegmentChanged(index);
    }

    public final void notifyDataSetChanged() {
        mView.notifyDataSetChanged();
    }

    /**
     * 选中第几个
     */
    public final void selectItem(int position) {
        if (mSegmentDatas.isEmpty()) {
            return;
        }
        int size = mSegmentDatas.size();
        for (int i = 0; i < size; i++) {
            SegmentOpData<T> data = mSegmentDatas.get(i);
            // Only entries whose flag really changes are refreshed, so moving the selection from 1
            // to 3 notifies just indices 1 and 3. A position outside the list leaves every entry
            // unchosen.
            if (position == i) {
                if (!data.isChosed) {
                    data.isChosed = true;
                    notifySegmentChanged(i);
                }
            } else {
                if (data.isChosed) {
                    data.isChosed = false;
                    notifySegmentChanged(i);
                }
            }
        }
        // Posting runs the scroll on a later pass of the UI thread's queue, after this call has
        // returned.
        mView.post(() -> mView.smoothScrollToPosition(position));
    }

    public void unSelectAll() {
        if (mSegmentDatas.isEmpty()) {
            return;
        }
        int size = mSegmentDatas.size();
        for (int i = 0; i < size; i++) {
            SegmentOpData<T> data = mSegmentDatas.get(i);
            if (data.isChosed) {
                data.isChosed = false;
            }
        }
        notifyDataSetChanged();
    }

}
