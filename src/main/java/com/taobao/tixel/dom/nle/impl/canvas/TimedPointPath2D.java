/*
 * Path built from a flat float array of timed points. It is serialized as "timePointPath" with the
 * array under "timedPointArray".
 */
package com.taobao.tixel.dom.nle.impl.canvas;

import com.alibaba.fastjson.annotation.JSONCreator;
import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.v1.canvas.Path2D;

@JSONType(
    typeName = "timePointPath",
    serialzeFeatures = {
        SerializerFeature.WriteClassName
    }
)
public class TimedPointPath2D extends AbstractPath implements Path2D {
    private final float[] timedPoints;

    @JSONCreator
    public TimedPointPath2D(@JSONField(name = "timedPointArray") final float[] timedPoints) {
        // The caller's array is stored by reference, not copied.
        this.timedPoints = timedPoints;
    }

    @Override
    public <T> T getObjectProperty(final int key) {
        // Key 256 returns the array itself. The unchecked cast fails with ClassCastException at
        // the caller if T is not float[]. Other keys fall back to AbstractPath, which gives null.
        switch (key) {
        case 256: // timed point array
            return (T)timedPoints;
        }
        return super.getObjectProperty(key);
    }

    public float[] getTimedPointArray() {
        return timedPoints;
    }
}
