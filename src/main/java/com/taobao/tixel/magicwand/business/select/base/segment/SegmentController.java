/*
 * Keeps the segment list behind a horizontal RecyclerView and is the API callers use to fill,
 * select, remove and clear items. A SegmentGroupViewImpl built here asks createItemView for each
 * row view. After setData, the adapter and segments share one list object, so changes made here
 * show once a notify call runs. Before that, the adapter shows its own empty list.
 */
package com.taobao.tixel.magicwand.business.select.base.segment;

import android.content.Context;
import android.view.View;

import com.taobao.tixel.pifoundation.arch.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

public abstract class SegmentController<V extends BaseSegmentItemView<T>, T> extends BasePresenter2 implements SegmentCallback<T> {
    private SegmentGroupView<V, T> groupView;
    protected List<Segment<T>> segments;
    private SegmentCallback<T> listener;
    private int selectedIndex = 0;

    public SegmentController(Context context, SegmentCallback<T> callback) {
        super(context);
        listener = callback;
        segments = new ArrayList<>();
        // The group view gets callback, not this, so row views reach the listener through
        // SegmentCallbackAdapter and never call this class's callback methods.
        groupView = new SegmentGroupViewImpl(this, mContext, callback);
    }

    /**
     * 子类实现，决定如何创建显示对象
     */
    public abstract V createItemView(Context context, SegmentCallback<T> callback);

    /**
     * 通过数据对象设置显示分段列表
     */
    public final void setData(List<T> segments) {
        List<Segment<T>> target;
        // Null or empty input clears this.segments and shows an empty list.
        if (null == segments || segments.isEmpty()) {
            //没有有效的数据，此时需要处理空数据的情况
            this.segments.clear();
            target = this.segments;
        } else {
            int count = 0;
            this.segments.clear();
            // The list is cleared and refilled, never replaced, so the adapter's reference stays
            // valid. Input [a, b, c] gives indexes 0, 1 and 2, all unselected.
            target = this.segments;
            for (T t : segments) {
                Segment<T> segment = new Segment<>();
                segment.index = count++;
                segment.data = t;
                target.add(segment);
            }
        }
        groupView.setSegmentDataList(target);
    }

    public boolean hasSegments() {
        return segments.size() > 0;
    }

    @Override
    public View getView() {
        return groupView;
    }

    /**
     * 通知数据更新
     */
    public final void notifyDataSetChanged() {
        groupView.notifyDataSetChanged();
    }

    /**
     * 通知分段更新
     */
    public final void notifySegmentChanged(int segment) {
        groupView.notifySegmentChanged(segment);
    }

    /**
     * 通过下标设置选择
     */
    public final void selectSegment(int segment) {
        // Only rows whose flag changes are refreshed: moving the selection from 2 to 5 refreshes
        // rows 2 and 5, and reselecting the current row refreshes none. An index outside the list
        // clears every selection.
        if (segments.isEmpty()) {
            return;
        }
        int size = segments.size();
        for (int index = 0; index < size; index++) {
            Segment<T> item = segments.get(index);
            if (segment == index) {
                if (item.selected) {
                    continue;
                }
                item.selected = true;
            } else {
                if (item.selected) {
                    item.selected = false;
                } else {
                    continue;
                }
            }
            notifySegmentChanged(index);
        }
        // Posted, so the scroll runs later from the view's message queue, after this method
        // returns.
        groupView.post(() -> scrollToSegment(segment));
    }

    private void scrollToSegment(int segment) {
        groupView.smoothScrollToPosition(segment);
    }

    public final List<Segment<T>> getSegments() {
        // Returns the live list; after editing it, call notifyDataSetChanged.
        return segments;
    }

    /**
     * 移除分段
     */
    public final void removeSegment(Segment<T> segment) {
        if (segments.isEmpty()) {
            return;
        }
        // Matches by reference, since Segment does not override equals. The remaining items are
        // then renumbered from 0, so removing index 1 of four gives 0, 1, 2. All rows refresh even
        // when nothing matched.
        for (int i = segments.size() - 1; i >= 0; i--) {
            Segment<T> tSegment = segments.get(i);
            if (tSegment == segment) {
                segments.remove(segment);
            }
        }
        int index = 0;
        for (Segment<T> item : segments) {
            item.index = index++;
        }
        notifyDataSetChanged();
    }

    /**
     * Refreshes all rows whether or not any flag changed.
     */
    public void clearSelection() {
        if (segments.isEmpty()) {
            return;
        }
        int size = segments.size();
        for (int i = 0; i < size; i++) {
            Segment<T> item = segments.get(i);
            if (item.selected) {
                item.selected = false;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public final void onSegmentClick(Segment<T> item) {
        if (listener != null) {
            listener.onSegmentClick(item);
        }
    }

    @Override
    public boolean canPrev() {
        if (listener != null) {
            return listener.canPrev();
        }
        return false;
    }

    @Override
    public boolean canNext() {
        if (listener != null) {
            return listener.canNext();
        }
        return false;
    }

    @Override
    public final void onSegmentDeselected(Segment<T> item) {
        if (listener != null) {
            listener.onSegmentDeselected(item);
        }
    }
}
