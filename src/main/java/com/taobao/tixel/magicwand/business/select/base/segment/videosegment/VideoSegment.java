/*
 * Builds the video segment strip. The base controller's view is wrapped in a
 * VideoSegmentContainer, which can also show a camera entry to its left. Each item is drawn by a
 * VideoSegmentItemView over SubVideoBean data. The single VideoSegmentCallback serves both as the
 * segment callback for the base class and as the MinDurationProvider for the camera button.
 */
package com.taobao.tixel.magicwand.business.select.base.segment.videosegment;

import android.content.Context;
import android.view.View;

import com.taobao.tixel.magicwand.business.select.base.segment.BaseSegmentItemView;
import com.taobao.tixel.magicwand.business.select.base.segment.SegmentCallback;
import com.taobao.tixel.magicwand.business.select.base.segment.SegmentController;
import com.taobao.tixel.magicwand.business.templatedetail.bean.SubVideoBean;

public class VideoSegment extends SegmentController {

    private VideoSegmentContainer container;

    public VideoSegment(Context context, VideoSegmentCallback callback) {
        super(context, callback);
        // The same callback object is passed here as the MinDurationProvider, so the camera button
        // reads its minimum duration from it.
        initContainer(callback);
    }

    @Override
    public BaseSegmentItemView createItemView(final Context context,
                                              SegmentCallback callback) {
        return createItemView3(context, callback);
    }

    private void initContainer(MinDurationProvider provider) {
        container = new VideoSegmentContainer(mContext, provider);
        // This must call super.getView for the base strip view. The overridden getView returns the
        // container itself.
        container.setContent(super.getView());
    }

    public VideoSegmentItemView createItemView3(final Context context,
                                                SegmentCallback<SubVideoBean> callback) {
        return new VideoSegmentItemView(context, callback);
    }

    @Override
    public View getView() {
        // Returns null until initContainer has run at the end of the constructor.
        return container;
    }

    /**
     * The lifecycle overrides below only delegate to the base class.
     */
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
     * The order matters. layoutCameraButton adds the 70dp left offset only if the button is
     * already visible, so showing it first shifts the strip past the button.
     */
    public void showCameraEntry(){
        container.showCameraButton();
        container.layoutCameraButton();
    }
}
