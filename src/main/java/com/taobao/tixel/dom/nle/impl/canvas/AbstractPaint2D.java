/*
 * Base class for the paints that fastjson reads and writes polymorphically, picking the subclass
 * from the "type" key.
 */
package com.taobao.tixel.dom.nle.impl.canvas;

import com.alibaba.fastjson.annotation.JSONType;
import com.taobao.tixel.dom.v1.canvas.Paint2D;

import java.io.Serializable;

@JSONType(
    typeKey = "type",
    seeAlso = {
        DefaultSolidColor.class,
        BackdropMosaic.class,
    }
)
public abstract class AbstractPaint2D implements Paint2D, Serializable {
    // Accepts and discards the "type" value, so no state is kept for it.
    public final void setType(final String type) {
    }
}
