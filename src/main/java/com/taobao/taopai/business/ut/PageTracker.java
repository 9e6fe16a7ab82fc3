package com.taobao.taopai.business.ut;

import com.ut.mini.UTHitBuilders;

/**
 * Tracks the events of one page, named by its page name and spm.
 */
public class PageTracker extends Tracker {

    public PageTracker(String page, String spm) {
        super(page, spm);
    }

    /** Sends a hit of this page; a failure to send is dropped. */
    protected void send(UTHitBuilders.UTHitBuilder builder) {
        try {
            tracker.send(builder.build());
        } catch (Throwable th) {
            // tracking never reaches the caller
        }
    }

    /** A click on the control named controlName. */
    protected void sendControl(String controlName) {
        send(onControlHit(controlName));
    }

    /** The event eventId was seen on this page. */
    protected void sendExposure(String eventId) {
        send(onExposure(eventId));
    }
}
