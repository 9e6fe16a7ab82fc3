/*
 * Float value tagged with an int unit type that starts at 0.
 */
package com.taobao.tixel.dom.value;

import androidx.annotation.Nullable;

import java.io.Serializable;

public class UnitFloat implements Serializable {
    /**
     * 值对应的单位
     */
    public int type = 0;

    public float value;

    /**
     * 复制单位与数值
     */
    public void set(@Nullable final UnitFloat pixelUnit) {
        // A null source resets both value and type to 0 instead of throwing.
        if (null == pixelUnit) {
            value = 0;
            type = 0;
        } else {
            value = pixelUnit.value;
            type = pixelUnit.type;
        }
    }
}
