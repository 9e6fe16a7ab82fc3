/*
 * Frame that holds the segment list at its natural size and lifts it above the bottom edge with a
 * fixed 40dp margin.
 */
package com.taobao.tixel.magicwand.business.select.base.segment.albumsegment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.tixel.magicwand.common.constdef.UIConst;

class AlbumSegmentView extends FrameLayout {

    public AlbumSegmentView(Context context) {
        super(context);
    }

    void initContent(View view) {
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = UIConst.dp40;
        addView(view, params);
    }
}
