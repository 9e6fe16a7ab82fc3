package com.taobao.taopai.business.image.preview.view;

import android.view.View;

/**
 * The listeners of a {@link PhotoView}.
 */
public class PhotoViewAttacher {

    /** Told when the picture is tapped once, at view coordinates x, y. */
    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }
}
