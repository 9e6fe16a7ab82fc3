/*
 * Wraps the segment list built by BaseSegmentManager in an AlbumSegmentContainer and supplies
 * AlbumSegmentItemView rows for LocalMediaShowBean items. The constructor must call super first,
 * because setupContainer reads super.getView(). After that, getView returns the container, so
 * callers get the list together with its bottom margin.
 */
package com.taobao.tixel.pibusiness.select.base.segment.albumsegment;

import android.content.Context;
import android.view.View;

import com.taobao.tixel.pibusiness.select.base.model.bean.LocalMediaShowBean;
import com.taobao.tixel.pibusiness.select.base.segment.BaseSegmentItemView;
import com.taobao.tixel.pibusiness.select.base.segment.BaseSegmentManager;
import com.taobao.tixel.pibusiness.select.base.segment.SegmentListener;

public class AlbumSegment extends BaseSegmentManager {
    private AlbumSegmentContainer container;

    public AlbumSegment(Context context, SegmentListener listener) {
        super(context, listener);
        setupContainer(context);
    }

    
    /**
     * Uses super.getView() on purpose: the overridden getView would return the container just
     * assigned, which would try to add the container to itself.
     */
    private void setupContainer(Context context) {
        container = new AlbumSegmentContainer(context);
        container.addContent(super.getView());
    }
    
    @Override
    public BaseSegmentItemView createItemView(Context context, SegmentListener listener) {
        return createAlbumItemView(context, listener);
    }

    public AlbumSegmentItemView createAlbumItemView(final Context context, final SegmentListener<LocalMediaShowBean> listener) {
        return new AlbumSegmentItemView(context, listener);
    }

    @Override
    public View getView() {
        return container;
    }
}
