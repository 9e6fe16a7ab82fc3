// Stand-in for the GL layer (GL is a device here): a surface that frames are drawn to and presented on.
package com.taobao.taopai.opengl;

import java.io.Closeable;

public abstract class RenderOutput implements Closeable {
    private long timestamp = Long.MIN_VALUE;

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract void onSizeChanged();

    @Override
    public abstract void close();

    /**
     * The presentation time of the next frame, Long.MIN_VALUE for none.
     */
    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
