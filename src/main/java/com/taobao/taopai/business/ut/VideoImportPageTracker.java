package com.taobao.taopai.business.ut;

/**
 * Page tracker of the video import page. TRACKER is the shared instance.
 */
public class VideoImportPageTracker extends ActivityTracker {

    private static final String PAGE_NAME = "Page_VideoImport";
    /** The app's spm prefix; the page part of this page's spm is not known. */
    private static final String PAGE_SPM = "a211fk";

    public static final VideoImportPageTracker TRACKER = new VideoImportPageTracker();

    public VideoImportPageTracker() {
        super(PAGE_NAME, PAGE_SPM);
    }
}
