package com.alibaba.wireless.security.open.securityguardaccsadapter.usertrack;

/** The security plugin's side of user tracking: it gets each UT event as a JSON string. */
public interface IUserTrackPluginNew {
    void beginEvent(String eventJson);

    void endEvent(String eventJson);

    void updateEvent(String eventJson);

    void updateEventPageName(String eventJson);

    /** The name the tracker listener registers under. */
    String trackerListenerName();
}
