/*
 * Holds a private copy of a 16-float matrix taken at construction.
 */
package com.taobao.android.librace.algorithm;

public class AlgMatrix {
    private float[] values = new float[16];

    AlgMatrix(float[] matrix) {
        System.arraycopy(matrix, 0, values, 0, 16);
    }
}
