/*
 * Shows the base segment manager's list inside a SegmentContainer pinned to the bottom, and
 * supplies a TextSegmentItemView for each segment. The lifecycle overrides only pass through to
 * the base class.
 */
package com.taobao.tixel.pibusiness.template.edit.textsegment;

import android.content.Context;
import android.view.View;

import com.taobao.tixel.pibusiness.select.base.segment.BaseSegmentItemView;
import com.taobao.tixel.pibusiness.select.base.segment.BaseSegmentManager;
import com.taobao.tixel.pibusiness.select.base.segment.SegmentListener;

public class TextSegmentPresenter extends BaseSegmentManager {
    private SegmentContainer container;

    public TextSegmentPresenter(Context context, SegmentListener listener) {
        super(context, listener);
        initView();
    }

    /**
     * super.getView() is needed here: the override below returns container, so calling it would
     * try to add the container to itself.
     */
    private void initView() {
        container = new SegmentContainer(mContext);
        container.addBottomView(super.getView());
    }

    @Override
    public BaseSegmentItemView createItemView(Context context, SegmentListener listener) {
        return newTextItemView(context, listener);
    }

    @Override
    public void onEnterScope() {
        super.onEnterScope();
    }

    @Override
    public void onExitScope() {
        super.onExitScope();
    }

    public TextSegmentItemView newTextItemView(Context context, SegmentListener<SegmentData> listener) {
        return new TextSegmentItemView(context, listener);
    }

    /**
     * Callers get the wrapper, with the list already positioned at the bottom, rather than the
     * bare list.
     */
    @Override
    public View getView() {
        return container;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
