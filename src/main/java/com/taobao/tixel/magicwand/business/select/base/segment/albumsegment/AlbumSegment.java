/*
 * Builds the album selection strip. The base SegmentController supplies the strip view, and this
 * class wraps that view in an AlbumSegmentContainer. Each item in the strip is drawn by an
 * AlbumSegmentItemView bound to LocalMediaShowBean data.
 */
package com.taobao.tixel.magicwand.business.select.base.segment.albumsegment;

import android.content.Context;
import android.view.View;

import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalMediaShowBean;
import com.taobao.tixel.magicwand.business.select.base.segment.BaseSegmentItemView;
import com.taobao.tixel.magicwand.business.select.base.segment.SegmentCallback;
import com.taobao.tixel.magicwand.business.select.base.segment.SegmentController;

public class AlbumSegment extends SegmentController {

    private AlbumSegmentContainer container;

    public AlbumSegment(Context context, SegmentCallback callback) {
        super(context, callback);
        initContainer(context);
    }

    private void initContainer(Context context){
        container = new AlbumSegmentContainer(context);
        // This must call super.getView. The overridden getView returns this container, so calling
        // it here would try to add the container to itself.
        container.addContent(super.getView());
    }

    @Override
    public BaseSegmentItemView createItemView(Context context, SegmentCallback callback) {
        return createAlbumItemView(context, callback);
    }

    public AlbumSegmentItemView createAlbumItemView(Context context, SegmentCallback<LocalMediaShowBean> callback){
        return new AlbumSegmentItemView(context, callback);
    }

    @Override
    public View getView() {
        return container;
    }
}
