package com.taobao.taopai.business.ut;

/**
 * Page tracker of the video tag page. TRACKER is the shared instance.
 */
public class VideoTagPageTracker extends ActivityTracker {

    private static final String PAGE_NAME = "Page_VideoTag";
    /** The app's spm prefix; the page part of this page's spm is not known. */
    private static final String PAGE_SPM = "a211fk";

    public static final VideoTagPageTracker TRACKER = new VideoTagPageTracker();

    public VideoTagPageTracker() {
        super(PAGE_NAME, PAGE_SPM);
    }
}
