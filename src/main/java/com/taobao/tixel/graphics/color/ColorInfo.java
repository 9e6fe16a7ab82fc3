/*
 * Immutable holder of four integer color attributes, serialized under the given JSON names.
 * NativeDraw2D reads colorModel, and it reads fullRange as full range only when it equals 1.
 */
package com.taobao.tixel.graphics.color;

import com.alibaba.fastjson.annotation.JSONField;

public class ColorInfo {
    @JSONField(name = "fullRange")
    public final int fullRange;

    @JSONField(name = "colorModel")
    public final int colorModel;

    @JSONField(name = "colorPrimaries")
    public final int colorPrimaries;

    @JSONField(name = "colorTransfer")
    public final int colorTransfer;

    public ColorInfo(int fullRange, int colorModel, int colorPrimaries, int colorTransfer) {
        this.fullRange = fullRange;
        this.colorModel = colorModel;
        this.colorPrimaries = colorPrimaries;
        this.colorTransfer = colorTransfer;
    }
}
