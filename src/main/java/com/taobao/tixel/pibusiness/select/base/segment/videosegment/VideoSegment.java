/*
 * Builds the video segment strip. BaseSegmentManager builds the list, which is then wrapped in a
 * VideoSegmentContainer with a side panel, and VideoSegmentItemView rows are supplied for
 * SubVideoBean items. One callback object serves as the SegmentListener for the base class and as
 * the marker handed to the container. getView returns the container, and refreshLayout asks it to
 * move the list to the bottom-left.
 */
package com.taobao.tixel.pibusiness.select.base.segment.videosegment;

import android.content.Context;
import android.view.View;

import com.taobao.tixel.pibusiness.select.base.segment.BaseSegmentItemView;
import com.taobao.tixel.pibusiness.select.base.segment.BaseSegmentManager;
import com.taobao.tixel.pibusiness.select.base.segment.SegmentListener;
import com.taobao.tixel.pibusiness.template.detail.bean.SubVideoBean;

public class VideoSegment extends BaseSegmentManager {
    private VideoSegmentContainer container;

    public VideoSegment(Context context, VideoSegmentCallback callback) {
        super(context, callback);
        setupContainer(callback);
    }
    /**
     * Runs after super, so mContext and super.getView() are ready. super is used because getView
     * here returns the container itself.
     */
    private void setupContainer(VideoSegmentMarker callback) {
        container = new VideoSegmentContainer(mContext, callback);
        container.addContent(super.getView());
    }
    
    @Override
    public BaseSegmentItemView createItemView(Context context, SegmentListener listener) {
        return createVideoItemView(context, listener);
    }

    public VideoSegmentItemView createVideoItemView(final Context context, final SegmentListener<SubVideoBean> listener) {
        return new VideoSegmentItemView(context, listener);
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

    @Override
    public void onEnterScope() {
        super.onEnterScope();
    }

    @Override
    public void onExitScope() {
        super.onExitScope();
    }
    
    /**
     * The left margin depends on whether the panel is visible when this runs, so call it after
     * changing the panel's visibility.
     */
    public void refreshLayout() {
        container.updateContentGravity();
    }
}
