/*
 * Deprecated hook that picks one preview size from an array of size mappings.
 */
package com.taobao.tixel.api.media.camera;

@Deprecated
public interface PreviewSizeProvider {

    int[] getPreviewSize(int[][] mappings);

}
