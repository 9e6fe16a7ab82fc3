/*
 * Table from each ScaleType ordinal to a fixed case number: FIT_XY 1, CENTER_INSIDE 2, CENTER_CROP
 * 3, and 0 for all others.
 */
package com.taobao.gpuviewx.view;

class ScaleTypeSwitchMap {
    static final int[] $SwitchMap$com$taobao$gpuviewx$view$GPUImageMediaView$ScaleType = new int[GPUImageMediaView.ScaleType.values().length];

    static {
        // A constant missing at run time raises NoSuchFieldError, which is ignored, so its slot
        // stays 0.
        try {
            $SwitchMap$com$taobao$gpuviewx$view$GPUImageMediaView$ScaleType[GPUImageMediaView.ScaleType.FIT_XY.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$taobao$gpuviewx$view$GPUImageMediaView$ScaleType[GPUImageMediaView.ScaleType.CENTER_INSIDE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$taobao$gpuviewx$view$GPUImageMediaView$ScaleType[GPUImageMediaView.ScaleType.CENTER_CROP.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
