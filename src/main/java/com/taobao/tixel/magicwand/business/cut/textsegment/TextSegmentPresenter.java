/*
 * Reuses the base segment presenter's items and view for text segments, building each item as a
 * TextSegmentItemView from the shared callback. The base view is placed inside a TextSegmentView,
 * and that wrapper is what getView hands to hosts.
 */
package com.taobao.tixel.magicwand.business.cut.textsegment;

import android.content.Context;
import android.view.View;

import com.taobao.tixel.magicwand.business.select.base.segment.BaseSegmentPresenter;
import com.taobao.tixel.magicwand.business.select.base.segment.OnItemViewCallback;

public class TextSegmentPresenter extends BaseSegmentPresenter<TextSegmentItemView, TextSegmentBean> {

    private TextSegmentView mTextSegmentView;

    @Override
    public TextSegmentItemView createItem(Context context, OnItemViewCallback<TextSegmentBean> callback) {
        return new TextSegmentItemView(context, callback);
    }

    /**
     * @param callback for item
     */
    public TextSegmentPresenter(Context context, OnItemViewCallback<TextSegmentBean> callback) {
        super(context, callback);
        initView();
    }

    private void initView() {
        mTextSegmentView = new TextSegmentView(mContext);
        // This uses super.getView() because this class's getView returns the wrapper itself, and
        // the wrapper cannot be added as its own child.
        mTextSegmentView.initContent(super.getView());
    }

    @Override
    public void onCreate() {
        super.onCreate();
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
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Hosts receive the wrapper, so the base view shows with TextSegmentView's bottom-centred
     * layout.
     */
    @Override
    public View getView() {
        return mTextSegmentView;
    }
}
