// Stand-in for outside code: embedded key-value store, written from its callers.
package com.ali.protodb.lsdb;

public class LSDBConfig {
    int walSize;
    long timeToLive;

    public void setWalSize(int walSize) {
        this.walSize = walSize;
    }

    /** Seconds an entry stays readable after it was written; 0 or less keeps it for good. */
    public void setTimeToLive(long timeToLive) {
        this.timeToLive = timeToLive;
    }
}
