package com.taobao.taopai.business.draft;

import android.graphics.Matrix;

/**
 * The nine values of a crop matrix in a form that JSON keeps (a draft's extras hold only strings).
 */
public class SerializableMatrix {
    public float[] values = new float[9];

    public SerializableMatrix() {
    }

    public SerializableMatrix(Matrix matrix) {
        matrix.getValues(values);
    }
}
