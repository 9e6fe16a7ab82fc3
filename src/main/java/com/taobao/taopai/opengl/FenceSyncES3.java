/*
 * Lets one GL context make the GPU wait for commands another issued before the fence.
 */
package com.taobao.taopai.opengl;

import android.opengl.GLES30;

import com.taobao.tixel.log.Logger;

/**
 * fence sync based on OpenGL ES 3.0 sync objects
 */
class FenceSyncES3 extends FenceSync
{
    private static final String TAG = "GL";

    private long id;

    public FenceSyncES3(DefaultCommandQueue queue)
    {
        super(queue);
        // Inserted into the current context's command stream here, covering commands issued so
        // far.
        id = GLES30.glFenceSync(GLES30.GL_SYNC_GPU_COMMANDS_COMPLETE, 0);
    }

    @Override
    public synchronized void close()
    {
        // id 0 marks the fence deleted, so repeated close calls delete it once.
        if (0 != id) {
            GLES30.glDeleteSync(id);
            id = 0;
        }
    }

    @Override
    void enqueueTo(DefaultCommandQueue queue)
    {
        if (!GLES30.glIsSync(id)) {
            Logger.formatError(TAG, "invalid sync: %d", id);
        }
        // The GPU waits, not the calling thread; an invalid id is only logged before the wait.
        GLES30.glWaitSync(id, 0, GLES30.GL_TIMEOUT_IGNORED);
    }
}
