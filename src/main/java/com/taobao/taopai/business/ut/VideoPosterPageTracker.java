package com.taobao.taopai.business.ut;

import com.taobao.taopai.business.common.model.TaopaiParams;

/**
 * Page tracker of the video cover (poster) page. TRACKER is the shared instance.
 */
public class VideoPosterPageTracker extends ActivityTracker {

    private static final String PAGE_NAME = "Page_VideoPoster";
    /** The app's spm prefix; the page part of this page's spm is not known. */
    private static final String PAGE_SPM = "a211fk";

    public static final VideoPosterPageTracker TRACKER = new VideoPosterPageTracker();

    public VideoPosterPageTracker() {
        super(PAGE_NAME, PAGE_SPM);
    }

    /** The cover was confirmed. */
    public void onOperation(TaopaiParams params) {
        onButtonHit("VideoPoster_Operation", params);
    }

    /** The cover frame was picked on the timeline. */
    public void onTimeline(TaopaiParams params) {
        onButtonHit("VideoPoster_Timeline", params);
    }
}
