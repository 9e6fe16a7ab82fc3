/*
 * FrameLayout that holds the album segment list at its own content size and keeps an 8dp gap below
 * it.
 */
package com.taobao.tixel.pibusiness.select.base.segment.albumsegment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.taobao.tixel.pifoundation.util.style.UiStyles;

class AlbumSegmentContainer extends FrameLayout {
    public AlbumSegmentContainer(@NonNull Context context) {
        super(context);
    }

    /**
     * Each call adds another child with these params; FrameLayout.LayoutParams is needed for the
     * bottom margin to apply.
     */
    void addContent(View contentView) {
        LayoutParams params = new LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        );
        
        params.bottomMargin = UiStyles.dp8;
        
        addView(contentView, params);
    }
}
