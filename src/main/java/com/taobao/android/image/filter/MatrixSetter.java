/*
 * Deferred matrix upload. It keeps the location and the array reference and, when run on the draw
 * thread, uploads one untransposed 4x4 matrix.
 */
package com.taobao.android.image.filter;

import android.opengl.GLES20;

class MatrixSetter implements Runnable {
    final GlFilter filter;
    final int location;
    final float[] matrix;

    MatrixSetter(GlFilter filter, int location, float[] matrix) {
        this.filter = filter;
        this.location = location;
        this.matrix = matrix;
    }

    @Override
    public void run() {
        GLES20.glUniformMatrix4fv(this.location, 1, false, this.matrix, 0);
    }
}
