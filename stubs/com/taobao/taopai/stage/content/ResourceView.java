// Stand-in for the renderer's vision data: records (one per face found) laid out by a ResourceLayout in a buffer.
package com.taobao.taopai.stage.content;

import java.nio.ByteBuffer;

public class ResourceView {
    public static final ResourceView EMPTY = new ResourceView(null, 0, null);

    private final ByteBuffer buffer;
    private final int count;
    private final ResourceLayout layout;
    private Object original;

    public ResourceView(ByteBuffer buffer, int count, ResourceLayout layout) {
        this.buffer = buffer;
        this.count = count;
        this.layout = layout;
    }

    public int getCount() {
        return count;
    }

    public ByteBuffer getBuffer() {
        return buffer;
    }

    public ResourceLayout getLayout() {
        return layout;
    }

    /** The image data the records were found in. */
    public void setOriginal(Object original) {
        this.original = original;
    }

    public Object getOriginal() {
        return original;
    }

    public int findAccessor(int key) {
        return layout == null ? -1 : layout.findAccessor(key);
    }

    private int position(int accessor, int index) {
        return index * layout.getStride() + layout.getOffset(accessor);
    }

    public void write1i(int accessor, int index, int value) {
        if (buffer == null || accessor < 0) return;
        buffer.putInt(position(accessor, index), value);
    }

    public void write1f(int accessor, int index, float value) {
        if (buffer == null || accessor < 0) return;
        buffer.putFloat(position(accessor, index), value);
    }

    public void write4i(int accessor, int index, int v0, int v1, int v2, int v3) {
        if (buffer == null || accessor < 0) return;
        int p = position(accessor, index);
        buffer.putInt(p, v0);
        buffer.putInt(p + 4, v1);
        buffer.putInt(p + 8, v2);
        buffer.putInt(p + 12, v3);
    }

    public void writefv(int accessor, int index, float[] values) {
        writefv(accessor, index, values, 0, values.length);
    }

    public void writefv(int accessor, int index, float[] values, int offset, int length) {
        if (buffer == null || accessor < 0) return;
        int n = Math.min(length, layout.getCount(accessor));
        int p = position(accessor, index);
        for (int i = 0; i < n; i++) {
            buffer.putFloat(p + 4 * i, values[offset + i]);
        }
    }

    public float read1f(int accessor, int index) {
        return buffer.getFloat(position(accessor, index));
    }

    public int read1i(int accessor, int index) {
        return buffer.getInt(position(accessor, index));
    }
}
