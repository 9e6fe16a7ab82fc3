/*
 * Video variant of the segment presenter, with VideoSegmentItemView rows for SubVideoBean items.
 * It wraps the base segment group view in a VideoSegmentView and returns that wrapper as its view.
 * The wrapper can also show a camera tile. The lifecycle overrides only call through to
 * BasePresenter.
 */
package com.taobao.tixel.magicwand.business.select.base.segment.videosegment;

import android.content.Context;
import android.view.View;

import com.taobao.tixel.magicwand.business.select.base.segment.BaseSegmentPresenter;
import com.taobao.tixel.magicwand.business.select.base.segment.OnItemViewCallback;
import com.taobao.tixel.magicwand.business.templatedetail.bean.SubVideoBean;

public class VideoSegmentPresenter extends BaseSegmentPresenter<VideoSegmentItemView, SubVideoBean> {

    private VideoSegmentView mVideoSegmentView;

    public VideoSegmentPresenter(Context context, OnItemViewCallback callback) {
        super(context, callback);
        initView();
    }

    private void initView() {
        mVideoSegmentView = new VideoSegmentView(mContext);
        // super.getView() gives the inner group view, because this class's getView returns the
        // wrapper.
        mVideoSegmentView.initContent(super.getView());
    }

    /**
     * The order matters: alignLeft checks whether the camera tile is visible to decide its left
     * offset, so showCameraIcon has to run first.
     */
    public void alignLeftWithCameraIcon() {
        mVideoSegmentView.showCameraIcon();
        mVideoSegmentView.alignLeft();
    }

    @Override
    public VideoSegmentItemView createItem(Context context, OnItemViewCallback<SubVideoBean> callback) {
        return new VideoSegmentItemView(context, callback);
    }

    @Override
    public View getView() {
        return mVideoSegmentView;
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
}
