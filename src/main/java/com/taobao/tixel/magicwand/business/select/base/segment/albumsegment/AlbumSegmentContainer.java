/*
 * Wraps the album strip's content in a FrameLayout that keeps the content at its own size and adds
 * a ThemeConstants.dimen40Dp bottom margin under it.
 */
package com.taobao.tixel.magicwand.business.select.base.segment.albumsegment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;

class AlbumSegmentContainer extends FrameLayout {

    public AlbumSegmentContainer(@NonNull Context context) {
        super(context);
    }

    /**
     * Each call adds one more child. In the code shown it is called once, from
     * AlbumSegment.initContainer.
     */
    void addContent(View contentView){
        LayoutParams params = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = ThemeConstants.dimen40Dp;
        addView(contentView, params);
    }

}
