// Stand-in for the renderer's vision data layout: which values (by key) each record holds, of what kind and where.
package com.taobao.taopai.stage.content;

public class ResourceLayout {
    public static final int TYPE_INT = 0;
    public static final int TYPE_FLOAT = 1;

    private final int[] keys;
    private final int[] types;
    private final int[] counts;
    private final int[] offsets;
    private final int stride;

    /**
     * One accessor per key: its value type and number of components; each takes 4 bytes a
     * component, laid out in the given order.
     */
    public ResourceLayout(int[] keys, int[] types, int[] counts) {
        this.keys = keys;
        this.types = types;
        this.counts = counts;
        this.offsets = new int[keys.length];
        int offset = 0;
        for (int i = 0; i < keys.length; i++) {
            offsets[i] = offset;
            offset += 4 * counts[i];
        }
        this.stride = offset;
    }

    /** Bytes taken by one record. */
    public int getStride() {
        return stride;
    }

    public int findAccessor(int key) {
        for (int i = 0; i < keys.length; i++) {
            if (keys[i] == key) {
                return i;
            }
        }
        return -1;
    }

    public int getOffset(int accessor) {
        return offsets[accessor];
    }

    public int getCount(int accessor) {
        return counts[accessor];
    }

    public int getType(int accessor) {
        return types[accessor];
    }
}
