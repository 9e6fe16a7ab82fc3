/*
 * Converts between Euler angles and 4x4 float rotation matrices for two rotation orders, and
 * projects a point onto a line. The extraction methods read the 3x3 rotation block at indices 0-2,
 * 4-6 and 8-10, and write roll, pitch and yaw into output[0], output[1] and output[2]. The
 * setRotate methods write a full 16-float matrix at an offset, with zero translation and 1 in the
 * last slot. Each getter reverses the matching setter, returning x, y and z as roll, pitch and yaw
 * within the valid range noted below.
 */
package com.taobao.taopai.stage;

public class GeometryUtil {

    public static void getEulerAnglesXYZ(float[] matrix, float[] output) {
        float r00 = matrix[0];
        float r01 = matrix[1];
        float r02 = matrix[2];
        float r10 = matrix[4];
        float r11 = matrix[5];
        float r12 = matrix[6];
        float r20 = matrix[8];
        float r21 = matrix[9];
        float r22 = matrix[10];

        double yaw;
        double pitch;
        double roll;

        // For a matrix from setRotateEulerXYZ, r12 = sin x cos y and r22 = cos x cos y, so roll
        // recovers x while cos y is positive (|y| < pi/2). Example: y = pi/6 gives r02 = -0.5 and
        // hypot = 0.866, so pitch = atan2(0.5, 0.866) = pi/6.
        roll  = Math.atan2(r12, r22);
        pitch = Math.atan2(-r02, Math.hypot(r00, r01));

        double sinr = Math.sin(roll);
        double cosr = Math.cos(roll);
        // Once roll is known its effect is removed. With x = 0 this reduces to atan2(-r10, r11) =
        // atan2(sin z, cos z) = z.
        yaw = Math.atan2(r20 * sinr - r10 * cosr, r11 * cosr - r21 * sinr);

        output[0] = (float)roll;
        output[1] = (float)pitch;
        output[2] = (float)yaw;
    }

    public static void getEulerAnglesYXZ(float[] matrix, float[] output) {
        float r00 = matrix[0];
        float r01 = matrix[1];
        float r02 = matrix[2];
        float r10 = matrix[4];
        float r11 = matrix[5];
        float r12 = matrix[6];
        float r20 = matrix[8];
        float r21 = matrix[9];
        float r22 = matrix[10];

        double roll;
        double pitch;
        double yaw;

        // For setRotateEulerYXZ, r02 = -cos x sin y and r22 = cos x cos y, so pitch recovers y
        // only while cos x is positive (|x| < pi/2). roll = atan2(sin x, |cos x|) recovers x.
        pitch = Math.atan2(-r02, r22);
        roll = Math.atan2(r12, Math.hypot(r10, r11));

        double sinr = Math.sin(roll);
        double cosr = Math.cos(roll);
        double siny = Math.sin(pitch);
        double cosy = Math.cos(pitch);
        yaw = Math.atan2(cosy * r01 + siny * r21, cosr * r11 - sinr * (r21 * cosy - r01 * siny));

        output[0] = (float)roll;
        output[1] = (float)pitch;
        output[2] = (float)yaw;
    }

    /**
     * Returns the position t of the point's projection along src to dst: 0 at src and 1 at dst.
     * Example: src (0,0), dst (2,0), point (1,5) gives (1*2 + 5*0) / 4 = 0.5. If src equals dst,
     * normSqr is 0 and float division yields NaN or infinity.
     */
    public static float orthoProjection(float srcX, float srcY, float dstX, float dstY, float x, float y) {
        float deltaX = dstX-srcX;
        float deltaY = dstY-srcY;
        float normSqr = (deltaX * deltaX) + (deltaY * deltaY);
        return ((x-srcX) * deltaX + (y-srcY) * deltaY) / normSqr;
    }

    public static void setRotateEulerXYZ(float m[], int offset, double x, double y, double z) {
        double sx = Math.sin(x);
        double cx = Math.cos(x);
        double sy = Math.sin(y);
        double cy = Math.cos(y);
        double sz = Math.sin(z);
        double cz = Math.cos(z);

        m[offset + 0] = (float)(cy*cz);
        m[offset + 1] = (float)(cy*sz);
        m[offset + 2] = (float)(-sy);
        m[offset + 3] = 0;

        m[offset + 4] = (float)(sx*sy*cz - cx*sz);
        m[offset + 5] = (float)(sx*sy*sz + cx*cz);
        m[offset + 6] = (float)(sx*cy);
        m[offset + 7] = 0;

        m[offset + 8] = (float)(sy*cx*cz + sx*sz);
        m[offset + 9] = (float)(sy*cx*sz - sx*cz);
        m[offset + 10] = (float)(cx * cy);
        m[offset + 11] = 0;

        m[offset + 12] = 0;
        m[offset + 13] = 0;
        m[offset + 14] = 0;
        m[offset + 15] = 1;
    }

    public static void setRotateEulerYXZ(float m[], int offset, double x, double y, double z) {
        double sx = Math.sin(x);
        double cx = Math.cos(x);
        double sy = Math.sin(y);
        double cy = Math.cos(y);
        double sz = Math.sin(z);
        double cz = Math.cos(z);

        m[offset + 0] = (float)(cy*cz - sx*sy*sz);
        m[offset + 1] = (float)(cy*sz + sx*sy*cz);
        m[offset + 2] = (float)(-cx * sy);
        m[offset + 3] = 0;

        m[offset + 4] = (float)(-cx * sz);
        m[offset + 5] = (float)(cx * cz);
        m[offset + 6] = (float)(sx);
        m[offset + 7] = 0;

        m[offset + 8] = (float)(sy * cz + sx * cy * sz);
        m[offset + 9] = (float)(sy * sz - sx * cy * cz);
        m[offset + 10] = (float)(cx * cy);
        m[offset + 11] = 0;

        m[offset + 12] = 0;
        m[offset + 13] = 0;
        m[offset + 14] = 0;
        m[offset + 15] = 1;
    }
}
