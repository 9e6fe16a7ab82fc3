/*
 * Sets one integer capture setting by numeric id and returns a boolean result.
 */
package com.taobao.tixel.api.media.camera;

public interface CaptureParameters {
    boolean setInteger(int id, int value);
}
