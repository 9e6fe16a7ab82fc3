// Stand-in for the image loader's load result: the bytes that a scheme loader read for one image.
package com.taobao.phenix.entity;

public class LoadResult {
    public final byte[] bytes;
    public final int offset;
    public final int length;

    public LoadResult(byte[] bytes, int offset, int length) {
        this.bytes = bytes;
        this.offset = offset;
        this.length = length;
    }
}
