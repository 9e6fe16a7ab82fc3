/*
 * Applies the decoder's rotation, negated, to the media matrix about the texture center; the
 * translate, rotate, translate-back order is what keeps the pivot at (0.5, 0.5).
 */
package com.taobao.gpuviewx.view.video;

import android.opengl.Matrix;

class RotationMatrixTask implements Runnable {
    private final VideoImageMedia media;

    RotationMatrixTask(VideoImageMedia media) {
        this.media = media;
    }

    @Override public void run() {
        //绕中心点旋转
        Matrix.translateM(media.matrix, 0, 0.5f, 0.5f, 0.0f);
        Matrix.rotateM(media.matrix, 0, -media.decoder.getRotationDegrees(), 0, 0, 1);
        Matrix.translateM(media.matrix, 0, -0.5f, -0.5f, 0.0f);
    }
}
