package com.taobao.taopai.stage;

import com.taobao.taopai.stage.content.ResourceView;

/**
 * The latest vision result (faces found in the source image) for the compositor, with the
 * sequence number or time of the frame it was found in.
 */
public class DataHost {
    private ResourceView data;
    private long sequence = -1;
    private boolean ready;

    public void set(ResourceView data, long sequence) {
        this.data = data;
        this.sequence = sequence;
        this.ready = true;
    }

    public ResourceView getData() {
        return data;
    }

    public long getSequence() {
        return sequence;
    }

    /**
     * The frame whose result is awaited; a result for another frame is dropped by the caller.
     */
    public void setSequence(long sequence) {
        this.sequence = sequence;
        this.ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    public void doClear() {
        data = null;
        ready = false;
    }
}
