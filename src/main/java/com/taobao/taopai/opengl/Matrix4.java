/*
 * Static helpers for 4x4 float matrices stored column-major at an offset in float arrays, the
 * layout android.opengl.Matrix uses. dot walks two strided runs of four and underlies both matrix
 * products. The other methods write specific transforms in place: a 3x3 embedding, a right-angle Z
 * rotation about a point, a rect-to-rect map, scale, translation and a vertical mirror.
 */
package com.taobao.taopai.opengl;

import android.opengl.Matrix;

import androidx.annotation.NonNull;

public class Matrix4 {

  /**
   * The array itself is shared, so callers must only read it.
   */
  public static final float[] IDENTITY = new float[]{
    1, 0, 0, 0,
    0, 1, 0, 0,
    0, 0, 1, 0,
    0, 0, 0, 1,
  };

  public static float dot(float[] lhs, int lhsOffset, int lhsStride, float[] rhs, int rhsOffset, int rhsStride) {
    // Stride 4 on lhs steps across a row of a column-major matrix, and stride 1 steps down a
    // column; e.g. offset 1 with stride 4 reads elements 1, 5, 9, 13, which is row 1.
    return lhs[lhsOffset + 0 * lhsStride] * rhs[rhsOffset + 0 * rhsStride]
      + lhs[lhsOffset + 1 * lhsStride] * rhs[rhsOffset + 1 * rhsStride]
      + lhs[lhsOffset + 2 * lhsStride] * rhs[rhsOffset + 2 * rhsStride]
      + lhs[lhsOffset + 3 * lhsStride] * rhs[rhsOffset + 3 * rhsStride];
  }

  /**
   * Reads m as a row-major 3x3 and places it in the x, y and w rows and columns of r, with z
   * passed through; e.g. a 2D translation in m2 and m5 lands in r12 and r13, the 4x4 translation
   * slots.
   */
  public static void fromMatrix3T(float[] r, int roff, float[] m, int moff) {
    /*
     * Transposes m into r:
     *
     * m0 -> r0
     * m3 -> r1
     * m6 -> r3

     * m1 -> r4
     * m4 -> r5
     * m7 -> r7
     *
     * m2 -> r12
     * m5 -> r13
     * m8 -> r15
     * */

    r[roff + 0] = m[moff + 0];
    r[roff + 1] = m[moff + 3];
    r[roff + 2] = 0;
    r[roff + 3] = m[moff + 6];

    r[roff + 4] = m[moff + 1];
    r[roff + 5] = m[moff + 4];
    r[roff + 6] = 0;
    r[roff + 7] = m[moff + 7];

    r[roff + 8] = 0;
    r[roff + 9] = 0;
    // z
    r[roff + 10] = 1;
    r[roff + 11] = 0;

    r[roff + 12] = m[moff + 2];
    r[roff + 13] = m[moff + 5];
    r[roff + 14] = 0;
    r[roff + 15] = m[moff + 8];
  }

  /**
   * Element (row i, column j) is the dot of lhs row i with rhs column j; result must not share
   * storage with either input, since elements are written while inputs are still read.
   */
  public static void multiplyMM(@NonNull float[] result, int resultOffset, @NonNull float[] lhs, int lhsMatrixOffset,
                                @NonNull float[] rhs, int rhsMatrixOffset) {
    // column 1
    result[resultOffset + 0] = dot(lhs, lhsMatrixOffset + 0, 4, rhs, rhsMatrixOffset + 0, 1);
    result[resultOffset + 1] = dot(lhs, lhsMatrixOffset + 1, 4, rhs, rhsMatrixOffset + 0, 1);
    result[resultOffset + 2] = dot(lhs, lhsMatrixOffset + 2, 4, rhs, rhsMatrixOffset + 0, 1);
    result[resultOffset + 3] = dot(lhs, lhsMatrixOffset + 3, 4, rhs, rhsMatrixOffset + 0, 1);
    // column 2
    result[resultOffset + 4] = dot(lhs, lhsMatrixOffset + 0, 4, rhs, rhsMatrixOffset + 4, 1);
    result[resultOffset + 5] = dot(lhs, lhsMatrixOffset + 1, 4, rhs, rhsMatrixOffset + 4, 1);
    result[resultOffset + 6] = dot(lhs, lhsMatrixOffset + 2, 4, rhs, rhsMatrixOffset + 4, 1);
    result[resultOffset + 7] = dot(lhs, lhsMatrixOffset + 3, 4, rhs, rhsMatrixOffset + 4, 1);
    // column 3
    result[resultOffset + 8] = dot(lhs, lhsMatrixOffset + 0, 4, rhs, rhsMatrixOffset + 8, 1);
    result[resultOffset + 9] = dot(lhs, lhsMatrixOffset + 1, 4, rhs, rhsMatrixOffset + 8, 1);
    result[resultOffset + 10] = dot(lhs, lhsMatrixOffset + 2, 4, rhs, rhsMatrixOffset + 8, 1);
    result[resultOffset + 11] = dot(lhs, lhsMatrixOffset + 3, 4, rhs, rhsMatrixOffset + 8, 1);
    // column 4
    result[resultOffset + 12] = dot(lhs, lhsMatrixOffset + 0, 4, rhs, rhsMatrixOffset + 12, 1);
    result[resultOffset + 13] = dot(lhs, lhsMatrixOffset + 1, 4, rhs, rhsMatrixOffset + 12, 1);
    result[resultOffset + 14] = dot(lhs, lhsMatrixOffset + 2, 4, rhs, rhsMatrixOffset + 12, 1);
    result[resultOffset + 15] = dot(lhs, lhsMatrixOffset + 3, 4, rhs, rhsMatrixOffset + 12, 1);
  }

  public static void multiplyMV(@NonNull float[] result, int resultOffset, @NonNull float[] lhs, int lhsMatrixOffset) {
    // Copies the vector first because the six-argument overload writes result while still reading
    // rhs, which would corrupt the product if they were the same array.
    float[] v = new float[]{result[resultOffset], result[resultOffset + 1], result[resultOffset + 2], result[resultOffset + 3]};
    multiplyMV(result, resultOffset, lhs, lhsMatrixOffset, v, 0);
  }

  public static void multiplyMV(@NonNull float[] result, int resultOffset, @NonNull float[] lhs, int lhsMatrixOffset,
                                @NonNull float[] rhs, int rhsMatrixOffset) {
    // Computes result = lhs × rhs for a 4-component column vector; result must not overlap rhs.
    result[resultOffset + 0] = dot(lhs, lhsMatrixOffset + 0, 4, rhs, rhsMatrixOffset, 1);
    result[resultOffset + 1] = dot(lhs, lhsMatrixOffset + 1, 4, rhs, rhsMatrixOffset, 1);
    result[resultOffset + 2] = dot(lhs, lhsMatrixOffset + 2, 4, rhs, rhsMatrixOffset, 1);
    result[resultOffset + 3] = dot(lhs, lhsMatrixOffset + 3, 4, rhs, rhsMatrixOffset, 1);
  }

  public static void preRotateZFast(@NonNull float[] matrix, int offset, float x, float y, int degreesIn) {
    // Java's % keeps the dividend's sign, hence the fix-up; e.g. -90 becomes 270 and 450 becomes
    // 90.
    int degrees = degreesIn % 360;
    if (degrees < 0) {
      degrees += 360;
    }

    // Only exact right angles are applied, and 0 or any other angle leaves the matrix unchanged.
    // The translate-rotate-translate post-multiplies by a rotation about (x, y), so it acts on
    // coordinates before the existing transform.
    switch (degrees) {
      case 90:
      case 180:
      case 270:
        Matrix.translateM(matrix, offset, x, y, 0);
        Matrix.rotateM(matrix, offset, degrees, 0, 0, 1);
        Matrix.translateM(matrix, offset, -x, -y, 0);
        break;
    }
  }

  /**
   * Use this method to map the rect [sl, st, sr, sb] to [dl, dt, dr, db]
   *
   * @param matrix The target matrix
   * @param sl     Source left, map to dl
   * @param st     Source top, map to dt
   * @param sr     Source right, map to dr
   * @param sb     Source bottom, map to db
   * @param dl     Destination left
   * @param dt     Destination top
   * @param dr     Destination right
   * @param db     Destination bottom
   */
  public static void setRectToRect(float[] matrix, int offset, float sl, float st, float sr, float sb, float dl, float dt, float dr, float db) {
    // Scale is destination span over source span per axis; a zero-width or zero-height source
    // divides by zero.
    matrix[offset + 0] = (dr - dl) / (sr - sl);
    matrix[offset + 1] = 0;
    matrix[offset + 2] = 0;
    matrix[offset + 3] = 0;

    matrix[offset + 4] = 0;
    matrix[offset + 5] = (db - dt) / (sb - st);
    matrix[offset + 6] = 0;
    matrix[offset + 7] = 0;

    matrix[offset + 8] = 0;
    matrix[offset + 9] = 0;
    matrix[offset + 10] = 1;
    matrix[offset + 11] = 0;

    // Translation makes sl land on dl: dl minus scale times sl, put over (sr - sl). Example:
    // [0,0,1,1] to [-1,1,1,-1] gives scales 2 and -2 with translation -1 and 1, so (0,0) maps to
    // (-1,1) and (1,1) to (1,-1).
    matrix[offset + 12] = (dl * sr - sl * dr) / (sr - sl);
    matrix[offset + 13] = (dt * sb - st * db) / (sb - st);
    matrix[offset + 14] = 0;
    matrix[offset + 15] = 1;
  }

  public static void setScale(float[] matrix, int offset, float sx, float sy, float sz) {
    // Resets to identity, and scaleM then scales the first three columns, leaving a pure scale.
    Matrix.setIdentityM(matrix, offset);
    Matrix.scaleM(matrix, offset, sx, sy, sz);
  }

  public static void setTranslate(float[] matrix, int offset, float x, float y, float z) {
    Matrix.setIdentityM(matrix, offset);
    // In column-major layout the translation occupies elements 12 to 14.
    matrix[offset + 12] = x;
    matrix[offset + 13] = y;
    matrix[offset + 14] = z;
  }

  /**
   * Maps y to 2*height - y, a mirror about the line y = height; e.g. with height 10, y 0 becomes
   * 20 and y 10 stays 10.
   */
  public static void setVFlip(float[] matrix, int offset, float height) {
    matrix[offset + 0] = 1;
    matrix[offset + 1] = 0;
    matrix[offset + 2] = 0;
    matrix[offset + 3] = 0;

    matrix[offset + 4] = 0;
    matrix[offset + 5] = -1;
    matrix[offset + 6] = 0;
    matrix[offset + 7] = 0;

    matrix[offset + 8] = 0;
    matrix[offset + 9] = 0;
    matrix[offset + 10] = 1;
    matrix[offset + 11] = 0;

    matrix[offset + 12] = 0;
    matrix[offset + 13] = 2 * height;
    matrix[offset + 14] = 0;
    matrix[offset + 15] = 1;
  }
}
