package com.taobao.taopai.tracking.impl;

/**
 * Tracks one download; the tracked item names itself through GetTidListener.
 */
public class DownloadTrackerImpl {

    /** An item whose downloads are tracked under its tid. */
    public interface GetTidListener {
        String getTid();
    }

    private final Object owner;

    private final Object data;

    public DownloadTrackerImpl(Object owner, Object data) {
        this.owner = owner;
        this.data = data;
    }

    /** The tid of the tracked item, null when it names none. */
    public String getTid() {
        return data instanceof GetTidListener ? ((GetTidListener) data).getTid() : null;
    }
}
