/*
 * A segment controller for text segments that builds TextSegmentItemView tiles. It places the
 * controller's own view inside a TextSegmentContainer anchored at the bottom. getView returns that
 * container, so hosts attach the wrapper and not the inner view.
 */
package com.taobao.tixel.magicwand.business.cut.textsegment;

import android.content.Context;
import android.view.View;

import com.taobao.tixel.magicwand.business.select.base.segment.BaseSegmentItemView;
import com.taobao.tixel.magicwand.business.select.base.segment.SegmentCallback;
import com.taobao.tixel.magicwand.business.select.base.segment.SegmentController;

public class TextSegmentPanel extends SegmentController {

    private TextSegmentContainer container;

    public TextSegmentPanel(Context context, SegmentCallback segmentCallback) {
        super(context, segmentCallback);

        initView();
    }

    private void initView() {
        container = new TextSegmentContainer(mContext);
        // super.getView is required here, because this class's getView returns the container
        // itself.
        container.addBottomView(super.getView());
    }

    public TextSegmentItemView createItemView2(Context context, SegmentCallback<TextSegment> callback) {
        return new TextSegmentItemView(context, callback);
    }

    @Override
    public void onEnterScope() {
        super.onEnterScope();
    }

    @Override
    public void onExitScope() {
        super.onExitScope();
    }

    @Override
    public BaseSegmentItemView createItemView(Context context, SegmentCallback callback) {
        // The untyped override hands off to createItemView2, which returns the concrete
        // TextSegmentItemView.
        return createItemView2(context, callback);
    }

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
