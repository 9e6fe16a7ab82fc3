/*
 * Base class for paths that fastjson reads and writes polymorphically by the "type" key, with no
 * keyed properties of its own.
 */
package com.taobao.tixel.dom.nle.impl.canvas;

import com.alibaba.fastjson.annotation.JSONType;
import com.taobao.tixel.dom.v1.canvas.Path2D;

import java.io.Serializable;

@JSONType(
    typeKey = "type",
    seeAlso = {
        TimedPointPath2D.class,
    }
)
public abstract class AbstractPath implements Path2D, Serializable {
    @Override
    public <T> T getObjectProperty(final int key) {
        // No key is known at this level, so every lookup that reaches here yields null.
        return null;
    }

    public final void setType(final String type) {
    }
}
