/*
 * Path whose data is read only through int-keyed properties, which may be null.
 */
package com.taobao.tixel.dom.v1.canvas;

import androidx.annotation.Nullable;

public interface Path2D {
    @Nullable
    <T> T getObjectProperty(int key);
}
