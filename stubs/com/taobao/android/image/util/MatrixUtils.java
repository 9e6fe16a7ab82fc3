// Stand-in for outside code: the GL image kit's matrix helper.
package com.taobao.android.image.util;

import android.opengl.Matrix;

public final class MatrixUtils {
    private MatrixUtils() {
    }

    /** A new 4x4 identity matrix. */
    public static float[] createIdentityMtx() {
        float[] m = new float[16];
        Matrix.setIdentityM(m, 0);
        return m;
    }
}
