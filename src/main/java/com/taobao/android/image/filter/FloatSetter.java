/*
 * Deferred float uniform upload. It is queued through GlFilter.runOnDraw and runs on the draw
 * thread after the filter's program is in use.
 */
package com.taobao.android.image.filter;

import android.opengl.GLES20;

class FloatSetter implements Runnable {
    final GlFilter filter;
    final int location;
    final float value;

    FloatSetter(GlFilter filter, int location, float value) {
        this.filter = filter;
        this.location = location;
        this.value = value;
    }

    @Override
    public void run() {
        GLES20.glUniform1f(this.location, this.value);
    }
}
