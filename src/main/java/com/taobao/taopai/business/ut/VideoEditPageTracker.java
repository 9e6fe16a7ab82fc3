package com.taobao.taopai.business.ut;

/**
 * Page tracker of the video edit page. TRACKER is the shared instance.
 */
public class VideoEditPageTracker extends ActivityTracker {

    private static final String PAGE_NAME = "Page_VideoEdit";
    /** The app's spm prefix; the page part of this page's spm is not known. */
    private static final String PAGE_SPM = "a211fk";

    public static final VideoEditPageTracker TRACKER = new VideoEditPageTracker();

    public VideoEditPageTracker() {
        super(PAGE_NAME, PAGE_SPM);
    }
}
