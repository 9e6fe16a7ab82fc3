// Stand-in for outside code: the analytics SDK (events go to the log; no server), written from its callers.
package com.ut.mini.module.trackerlistener;

import com.ut.mini.UTEvent;

/** Told of lasting events; a listener is known by its name. */
public abstract class UTTrackerListener {
    public abstract String trackerListenerName();

    public void beginEvent(UTEvent event) {
    }

    public void updateEvent(UTEvent event) {
    }

    public void updateEventPageName(UTEvent event) {
    }

    public void endEvent(UTEvent event) {
    }
}
