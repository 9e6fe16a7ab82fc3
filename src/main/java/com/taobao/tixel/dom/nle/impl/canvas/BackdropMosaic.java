/*
 * Paint for a mosaic over the backdrop, holding one immutable int mode. It is serialized with the
 * class name "backdrop_mosaic".
 */
package com.taobao.tixel.dom.nle.impl.canvas;

import com.alibaba.fastjson.annotation.JSONCreator;
import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;

@JSONType(
    typeName = "backdrop_mosaic",
    serialzeFeatures = {
        SerializerFeature.WriteClassName
    }
)
public class BackdropMosaic extends AbstractPaint2D {
    private final int mosaicType;

    public BackdropMosaic() {
        // The no-argument form gives mode 0.
        this(0);
    }

    // fastjson builds the object through this constructor, reading "mosaicType", because the field
    // is final and has no setter.
    @JSONCreator
    public BackdropMosaic(@JSONField(name="mosaicType") final int mosaicType) {
        this.mosaicType = mosaicType;
    }

    public int getMosaicType() {
        return mosaicType;
    }
}
