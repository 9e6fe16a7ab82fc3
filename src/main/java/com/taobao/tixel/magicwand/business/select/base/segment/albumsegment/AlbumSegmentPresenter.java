/*
 * Album variant of the segment presenter, with AlbumSegmentItemView rows. It wraps the base
 * segment group view in an AlbumSegmentView and returns that wrapper as its view.
 */
package com.taobao.tixel.magicwand.business.select.base.segment.albumsegment;

import android.content.Context;
import android.view.View;

import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalMediaShowBean;
import com.taobao.tixel.magicwand.business.select.base.segment.BaseSegmentPresenter;
import com.taobao.tixel.magicwand.business.select.base.segment.OnItemViewCallback;

public class AlbumSegmentPresenter extends BaseSegmentPresenter<AlbumSegmentItemView, LocalMediaShowBean> {

    private AlbumSegmentView mView;


    @Override
    public AlbumSegmentItemView createItem(Context context, OnItemViewCallback<LocalMediaShowBean> callback) {
        return new AlbumSegmentItemView(context, callback);
    }

    public AlbumSegmentPresenter(Context context, OnItemViewCallback<LocalMediaShowBean> callback) {
        super(context, callback);

        initView(context);
    }

    private void initView(Context context) {
        mView = new AlbumSegmentView(context);
        // super.getView() is needed here because the override below returns the wrapper. mView is
        // also still null while the base constructor runs.
        mView.initContent(super.getView());
    }

    @Override
    public View getView() {
        return mView;
    }

}
