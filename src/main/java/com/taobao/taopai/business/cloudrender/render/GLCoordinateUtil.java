/*
 * Builds OpenGL geometry for drawing a texture: fixed quad arrays, an aspect-preserving MVP matrix
 * for a bitmap, and direct native-order FloatBuffers holding triangle-strip quads. The interleaved
 * buffers pack five floats per vertex (x, y, z, u, v), so a reader uses a 20-byte stride with the
 * texture pair at float offset 3. The cropping builders share one rule: compare the crop-to-origin
 * scale on each axis, then narrow the texture range on the other axis symmetrically around 0.5 so
 * the image fills the quad without stretching. Each buffer is returned with its position at 0,
 * ready for GL to read.
 */
package com.taobao.taopai.business.cloudrender.render;

import android.graphics.Bitmap;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GLCoordinateUtil {
    /**
     * Clip-space corners, two floats each, in triangle-strip order: bottom-left, bottom-right,
     * top-left, top-right.
     */
    public static final float[] CubeVertices = new float[] {
            -1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f,
    };

    /**
     * Texture coordinates pairing one-to-one with CubeVertices, so (0,0) lands on the bottom-left
     * corner.
     */
    public static final float[] TextureVertices = new float[] {
            0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f,
    };

    /**
     * Bytes per float, used to size every direct buffer below.
     */
    private static final int SIZEOF_FLOAT = 4;

    /**
     * 根据bitmap和显示尺寸，计算纹理在display上的Matrix坐标，
     */
    public static float[] calculateMatrixForBitmap(Bitmap bitmap, int displayWidth, int displayHeight) {
        float bitmapRatio = (float)bitmap.getWidth() / bitmap.getHeight();
        float displayRatio = (float)displayWidth / displayHeight;

        // mModelMatrix receives the view matrix from setLookAtM: the eye sits at z=3 looking at
        // the origin with y up, so the near/far range 3..5 covers view depth from the z=0 quad
        // plane back to z=-2.
        float[] mModelMatrix = new float[16];
        float[] mProjectionMatrix = new float[16];
        float[] mMVPMatrix = new float[16];
        // The ortho box widens on the long display axis so a -1..1 quad keeps the bitmap's shape.
        // Example: a 1000x1000 bitmap on a 1920x1080 display takes the inner else branch, giving x
        // bounds ±1.778 and y bounds ±1, so the quad spans 2/3.556 of the width, 1080 px, matching
        // its height.
        if (displayWidth > displayHeight) {
            // Landscape
            if (bitmapRatio > displayRatio) {
                Matrix.orthoM(mProjectionMatrix, 0, -displayRatio * bitmapRatio, displayRatio * bitmapRatio, -1, 1, 3, 5);
            } else {
                Matrix.orthoM(mProjectionMatrix, 0, -displayRatio / bitmapRatio, displayRatio / bitmapRatio, -1, 1, 3, 5);
            }
        } else {
            // Portrait or square
            if (bitmapRatio > displayRatio) {
                // Example: a 1000x1000 bitmap on a 1080x1920 display has ratio 1 > 0.5625, so the
                // y bounds become ±1.778 and the quad covers 1080 of the 1920 px vertically.
                Matrix.orthoM(mProjectionMatrix, 0, -1, 1, -1 / displayRatio * bitmapRatio, 1 / displayRatio * bitmapRatio, 3, 5);
            } else {
                Matrix.orthoM(mProjectionMatrix, 0, -1, 1, -bitmapRatio / displayRatio, bitmapRatio / displayRatio, 3, 5);
            }
        }

        // initialize the view matrix
        Matrix.setLookAtM(mModelMatrix, 0, 0f, 0f, 3f, 0f, 0f, 0f, 0f, 1f, 0f);

        // 计算 model-view-projection matrix
        Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, mModelMatrix, 0);

        // The result is projection times view, column-major as android.opengl.Matrix lays it out,
        // ready to load into a mat4 uniform.
        return mMVPMatrix;
    }

    /**
     * A direct, native-order buffer lets GL read vertex data off the Java heap; the position is
     * rewound because put leaves it at the end, and GL reads from the current position.
     */
    public static FloatBuffer createFloatBuffer(float[] coords) {
        // Allocate a direct ByteBuffer, using 4 bytes per float, and copy coords into it.
        ByteBuffer bb = ByteBuffer.allocateDirect(coords.length * SIZEOF_FLOAT);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer fb = bb.asFloatBuffer();
        fb.put(coords);
        fb.position(0);

        return fb;
    }

    /**
     * 4x4 column-major identity, usable as a no-op texture or MVP matrix.
     */
    public static float[] createIdentityMtx() {
        float[] m = new float[16];

        Matrix.setIdentityM(m, 0);

        return m;
    }

    /**
     * Quad covering the left half of clip space (x -1..0) with the full texture, ordered top-left,
     * bottom-left, top-right, bottom-right for a triangle strip.
     */
    public static FloatBuffer createLeftVtx() {
        float[] inputVertices = new float[] {
                -1.0f, 1.0f, 0.0f, 0f, 1f,
                -1.0f, -1.0f, 0.0f, 0f, 0f,
                0.0f, 1.0f, 0.0f, 1f, 1f,
                0.0f, -1.0f, 0.0f, 1f, 0f,
        };
        ByteBuffer vbb = ByteBuffer.allocateDirect(inputVertices.length * SIZEOF_FLOAT);
        vbb.order(ByteOrder.nativeOrder());
        FloatBuffer vb = vbb.asFloatBuffer();
        vb.put(inputVertices);
        vb.position(0);
        return vb;
    }

    /**
     * 左半屏顶点，纹理坐标按比例居中截断 [0~1]
     */
    public static FloatBuffer createLeftVtx(int originWidth, int originHeight, int cropWidth, int cropHeight) {
        FloatBuffer inputVtxBuff = null;
        // Any non-positive size skips all work and returns null, so callers must check the result.
        if (originWidth > 0 && originHeight > 0 && cropHeight > 0 && cropWidth > 0) {
            float mw = cropWidth / (float) originWidth;
            float mh = cropHeight / (float) originHeight;
            float delta;
            // mw and mh are how much each axis scales from origin to crop. Example: origin 100x100
            // and crop 200x100 give mw=2 and mh=1; delta = 100/(100*2)/2 = 0.25, so v runs
            // 0.25..0.75 and only the middle half of the texture height shows while the width
            // fills. Equal scales take the else branch with delta 0.5, the full range.
            if (mw > mh) {
                delta = (cropHeight / (originHeight * mw) / 2);
                float[] inputVertices = {-1.0f, 1.0f, 0.0f, 0f, 0.5f + delta,
                        -1.0f, -1.0f, 0.0f, 0f, 0.5f - delta,
                        0.0f, 1.0f, 0.0f, 1f, 0.5f + delta,
                        0.0f, -1.0f, 0.0f, 1f, 0.5f - delta,
                };
                ByteBuffer vbb = ByteBuffer.allocateDirect(inputVertices.length * SIZEOF_FLOAT);
                vbb.order(ByteOrder.nativeOrder());
                inputVtxBuff = vbb.asFloatBuffer();
                inputVtxBuff.put(inputVertices);
            } else {
                // Mirror case on u: delta reduces to mw/mh/2, so origin 100x100 with crop 100x200
                // gives u 0.25..0.75.
                delta = (cropWidth / (originWidth * mh) / 2);
                float[] inputVertices = {-1.0f, 1.0f, 0.0f, 0.5f - delta, 1f,
                        -1.0f, -1.0f, 0.0f, 0.5f - delta, 0f,
                        0.0f, 1.0f, 0.0f, 0.5f + delta, 1f,
                        0.0f, -1.0f, 0.0f, 0.5f + delta, 0f,
                };
                ByteBuffer vbb = ByteBuffer.allocateDirect(inputVertices.length * SIZEOF_FLOAT);
                vbb.order(ByteOrder.nativeOrder());
                inputVtxBuff = vbb.asFloatBuffer();
                inputVtxBuff.put(inputVertices);
            }
            inputVtxBuff.position(0);
        }
        return inputVtxBuff;
    }

    /**
     * Quad covering the right half of clip space (x 0..1) with the full texture, in the same strip
     * order.
     */
    public static FloatBuffer createRightVtx() {
        float[] inputVertices = new float[] {
                0.0f, 1.0f, 0.0f, 0f, 1f,
                0.0f, -1.0f, 0.0f, 0f, 0f,
                1.0f, 1.0f, 0.0f, 1f, 1f,
                1.0f, -1.0f, 0.0f, 1f, 0f,
        };
        ByteBuffer vbb = ByteBuffer.allocateDirect(inputVertices.length * SIZEOF_FLOAT);
        vbb.order(ByteOrder.nativeOrder());
        FloatBuffer vb = vbb.asFloatBuffer();
        vb.put(inputVertices);
        vb.position(0);
        return vb;
    }

    /**
     * 右半屏顶点，纹理坐标按比例居中截断 [0~1]
     */
    public static FloatBuffer createRightVtx(int originWidth, int originHeight, int cropWidth, int cropHeight) {
        FloatBuffer inputVtxBuff = null;
        // Same crop rule and null return as the left-half builder; only the x positions move to
        // 0..1.
        if (originWidth > 0 && originHeight > 0 && cropHeight > 0 && cropWidth > 0) {
            float mw = cropWidth / (float) originWidth;
            float mh = cropHeight / (float) originHeight;
            float delta;
            if (mw > mh) {
                delta = (cropHeight / (originHeight * mw) / 2);
                float[] inputVertices = {0.0f, 1.0f, 0.0f, 0f, 0.5f + delta,
                        0.0f, -1.0f, 0.0f, 0f, 0.5f - delta,
                        1.0f, 1.0f, 0.0f, 1f, 0.5f + delta,
                        1.0f, -1.0f, 0.0f, 1f, 0.5f - delta,
                };
                ByteBuffer vbb = ByteBuffer.allocateDirect(inputVertices.length * SIZEOF_FLOAT);
                vbb.order(ByteOrder.nativeOrder());
                inputVtxBuff = vbb.asFloatBuffer();
                inputVtxBuff.put(inputVertices);
            } else {
                delta = (cropWidth / (originWidth * mh) / 2);
                float[] inputVertices = {0.0f, 1.0f, 0.0f, 0.5f - delta, 1f,
                        0.0f, -1.0f, 0.0f, 0.5f - delta, 0f,
                        1.0f, 1.0f, 0.0f, 0.5f + delta, 1f,
                        1.0f, -1.0f, 0.0f, 0.5f + delta, 0f,
                };
                ByteBuffer vbb = ByteBuffer.allocateDirect(inputVertices.length * SIZEOF_FLOAT);
                vbb.order(ByteOrder.nativeOrder());
                inputVtxBuff = vbb.asFloatBuffer();
                inputVtxBuff.put(inputVertices);
            }
            inputVtxBuff.position(0);
        }
        return inputVtxBuff;
    }

    /**
     * Full-screen quad with the full texture, in the same strip order as the half-screen quads.
     */
    public static FloatBuffer createSquareVtx() {
        float[] inputVertices = new float[] {
                -1.0f, 1.0f, 0.0f, 0f, 1f,
                -1.0f, -1.0f, 0.0f, 0f, 0f,
                1.0f, 1.0f, 0.0f, 1f, 1f,
                1.0f, -1.0f, 0.0f, 1f, 0f,
        };
        ByteBuffer vbb = ByteBuffer.allocateDirect(inputVertices.length * SIZEOF_FLOAT);
        vbb.order(ByteOrder.nativeOrder());
        FloatBuffer vb = vbb.asFloatBuffer();
        vb.put(inputVertices);
        vb.position(0);
        return vb;
    }

    /**
     * 保持比例同时保持截断，垂直对称截断 [0~1]
     *
     * @param originWidth  原始宽
     * @param originHeight 原始高
     * @param cropWidth    裁减宽
     * @param cropHeight   裁减高
     * @return FloatBuffer
     */
    public static FloatBuffer getCameraTextureCoordinate(int originWidth, int originHeight, int cropWidth, int cropHeight) {
        FloatBuffer inputVtxBuff = null;
        // Same centered crop as the half-screen builders, but on the whole quad; dw and dh fix its
        // half-extents at 1.
        if (originWidth > 0 && originHeight > 0 && cropHeight > 0 && cropWidth > 0) {
            float dw = 1.f, dh = 1.f;
            float mw = cropWidth / (float) originWidth;
            float mh = cropHeight / (float) originHeight;
            float delta;
            if (mw > mh) {//宽填充
                delta = (cropHeight / (originHeight * mw) / 2);
                float[] inputVertices = {-dw, dh, 0.0f, 0f, 0.5f + delta,
                        -dw, -dh, 0.0f, 0f, 0.5f - delta,
                        dw, dh, 0.0f, 1f, 0.5f + delta,
                        dw, -dh, 0.0f, 1f, 0.5f - delta,
                };
                ByteBuffer vbb = ByteBuffer.allocateDirect(inputVertices.length * SIZEOF_FLOAT);
                vbb.order(ByteOrder.nativeOrder());
                inputVtxBuff = vbb.asFloatBuffer();
                inputVtxBuff.put(inputVertices);
            } else {
                delta = (cropWidth / (originWidth * mh) / 2);
                float[] inputVertices = {-dw, dh, 0.0f, 0.5f - delta, 1f,
                        -dw, -dh, 0.0f, 0.5f - delta, 0f,
                        dw, dh, 0.0f, 0.5f + delta, 1f,
                        dw, -dh, 0.0f, 0.5f + delta, 0f,
                };
                ByteBuffer vbb = ByteBuffer.allocateDirect(inputVertices.length * SIZEOF_FLOAT);
                vbb.order(ByteOrder.nativeOrder());
                inputVtxBuff = vbb.asFloatBuffer();
                inputVtxBuff.put(inputVertices);
            }
            inputVtxBuff.position(0);
        }
        return inputVtxBuff;
    }
}
