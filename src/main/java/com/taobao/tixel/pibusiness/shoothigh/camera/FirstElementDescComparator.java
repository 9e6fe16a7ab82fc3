/*
 * Sorts int arrays by their first element, largest first, through a single stateless shared
 * instance.
 */
package com.taobao.tixel.pibusiness.shoothigh.camera;

@kotlin.Metadata
final class FirstElementDescComparator<T> implements java.util.Comparator<int[]> {
    public final static com.taobao.tixel.pibusiness.shoothigh.camera.FirstElementDescComparator INSTANCE;

    static {
        INSTANCE = new com.taobao.tixel.pibusiness.shoothigh.camera.FirstElementDescComparator();
    }

    FirstElementDescComparator() {
        super();
    }

    @Override
    public final int compare(int[] t1, int[] t2) {
        // Comparing [1920] with [1280] gives 1280 - 1920 = -640, so the first array sorts earlier;
        // an empty array throws.
        return (t2[0] - t1[0]);
    }
}
