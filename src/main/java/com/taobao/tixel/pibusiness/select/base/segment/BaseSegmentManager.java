/*
 * Owns the list of segment items behind a horizontal strip and drives the SegmentGroupView
 * returned by getView. setData wraps each data object in a SegmentItem whose index is its
 * position. Selection, clearing and removal then edit those items in place and ask the view to
 * refresh. Item views come from createItemView, which the view reaches through
 * SegmentGroupViewProxy. The SegmentListener methods here forward to the listener passed at
 * construction and return false when that listener is null.
 */
package com.taobao.tixel.pibusiness.select.base.segment;

import android.content.Context;
import android.view.View;

import com.taobao.tixel.pibusiness.template.detail.bean.SubVideoBean;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSegmentManager<V extends BaseSegmentItemView<T>, T> extends BasePresenter2 implements SegmentListener<T>
{
    private SegmentListener<T> listener;
    /**
     * After a non-empty setData, this is the same list object the adapter displays, so edits here
     * appear once a notify method is called.
     */
    protected List<SegmentItem<T>> segments;
    private int scrollOffset = 0;

    private void scrollToSegment(int index)
    {
        groupView.smoothScrollToPosition(index);
    }

    private SegmentGroupView<V, T> groupView;

    public BaseSegmentManager(Context context, SegmentListener<T> listener)
    {
        super(context);
        this.listener = listener;
        segments = new ArrayList<>();
        // The view receives the outer listener rather than this manager, so taps from item views
        // travel through SegmentGroupViewListener straight to that listener.
        groupView = new SegmentGroupViewProxy(this, mContext, listener);
    }

    public abstract V createItemView(Context context, SegmentListener<T> listener);

    @Override
    public final void onSegmentSelected(SegmentItem<T> segment)
    {
        if (listener != null)
        {
            listener.onSegmentSelected(segment);
        }
    }

    @Override
    public boolean hasPrevious()
    {
        if (listener != null)
        {
            return listener.hasPrevious();
        }
        return false;
    }

    @Override
    public boolean hasNext()
    {
        if (listener != null)
        {
            return listener.hasNext();
        }
        return false;
    }

    public void clearSelection()
    {
        if (segments.isEmpty())
        {
            return;
        }
        int length = segments.size();
        for (int i = 0; i < length; i++)
        {
            SegmentItem<T> item = segments.get(i);
            if (item.selected)
            {
                item.selected = false;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public final void onSegmentUnselected(SegmentItem<T> segment)
    {
        if (listener != null)
        {
            listener.onSegmentUnselected(segment);
        }
    }

    /**
     * Replaces every item. A null or empty input clears the items and gives the adapter a new
     * empty list; otherwise, input [a, b] yields items with index 0 and 1.
     */
    public final void setData(List<T> segments)
    {
        List<SegmentItem<T>> viewList;
        if (segments == null || segments.isEmpty())
        {
            this.segments.clear();
            viewList = new ArrayList<>();
            groupView.setSegmentDataList(viewList);
        }
        else
        {
            this.segments.clear();
            viewList = this.segments;
            int index = 0;
            for (T t : segments)
            {
                SegmentItem<T> item = new SegmentItem<>();
                item.index = index++;
                item.data = t;
                // Only SubVideoBean data carries a cover path; items wrapping any other type keep
                // coverPath null.
                if (t instanceof SubVideoBean)
                {
                    item.coverPath = ((SubVideoBean) t).mCoverPath;
                }
                viewList.add(item);
            }
            groupView.setSegmentDataList(viewList);
        }
    }

    public boolean hasSegments()
    {
        return segments.size() > 0;
    }

    public int getSegmentCount()
    {
        return segments == null ? 0 : segments.size();
    }

    public final void removeSegment(SegmentItem<T> segment)
    {
        if (segments.isEmpty())
        {
            return;
        }
        // SegmentItem does not override equals, so only that exact item object is removed, never
        // another item wrapping the same data.
        for (int i = segments.size() - 1; i >= 0; i--)
        {
            if (segments.get(i) == segment)
            {
                segments.remove(segment);
            }
        }

        // Renumbers the items so each index matches its adapter position again, which
        // SegmentGroupViewListener relies on. Removing index 1 from items 0, 1, 2 leaves indices 0
        // and 1.
        int index = 0;
        for (SegmentItem<T> item : segments)
        {
            item.index = index++;
        }
        notifyDataSetChanged();
    }

    public final List<SegmentItem<T>> getSegments()
    {
        return segments;
    }

    @Override
    public View getView()
    {
        return groupView;
    }

    public final void selectSegment(int index)
    {
        if (segments.isEmpty())
        {
            return;
        }

        // Refreshes only the rows whose flag changes. For example, selecting 2 while 0 is selected
        // touches rows 0 and 2 and skips the rest.
        int count = segments.size();
        for (int i = 0; i < count; i++)
        {
            SegmentItem<T> item = segments.get(i);

            if (index == i)
            {
                if (!item.selected)
                {
                    item.selected = true;
                }
                else
                {
                    continue;
                }
            }
            else
            {
                if (item.selected)
                {
                    item.selected = false;
                }
                else
                {
                    continue;
                }
            }
            notifyItemChangedAt(i);
        }
        // Posting places the scroll on the view's message queue, so it runs after this call
        // returns rather than in the middle of the row updates above.
        groupView.post(() -> scrollToSegment(index));
    }

    public final void notifyDataSetChanged()
    {
        groupView.notifyDataSetChanged();
    }

    public final void notifyItemChangedAt(int position)
    {
        groupView.notifyItemChangedAt(position);
    }
}
