/*
 * FrameLayout subclass whose only constructor passes a null Context to FrameLayout.
 */
package com.taobao.tixel.pibusiness.export.preview;

import android.widget.FrameLayout;

import kotlin.Metadata;

@Metadata
public final class VideoPlayContainer extends FrameLayout {

    protected VideoPlayContainer() {
        super(null);
    }
}
