package com.taobao.taopai.tracking;

/**
 * Gives the tracker that media components report their events and errors to.
 */
public class TrackerFactory {

    public static Tracker newTracker() {
        return new DefaultTracker();
    }
}
