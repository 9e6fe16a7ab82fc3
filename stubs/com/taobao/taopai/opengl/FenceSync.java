// Stand-in for the GL layer (GL is a device here): a GPU fence another command queue can wait on.
package com.taobao.taopai.opengl;

import java.io.Closeable;

public abstract class FenceSync implements Closeable {
    final DefaultCommandQueue queue;

    protected FenceSync(DefaultCommandQueue queue) {
        this.queue = queue;
    }

    @Override
    public abstract void close();

    abstract void enqueueTo(DefaultCommandQueue queue);
}
