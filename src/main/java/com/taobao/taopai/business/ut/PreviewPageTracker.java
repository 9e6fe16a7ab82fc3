package com.taobao.taopai.business.ut;

/**
 * Page tracker of the video preview page. TRACKER is the shared instance.
 */
public class PreviewPageTracker extends ActivityTracker {

    private static final String PAGE_NAME = "Page_VideoPreview";
    /** The app's spm prefix; the page part of this page's spm is not known. */
    private static final String PAGE_SPM = "a211fk";

    public static final PreviewPageTracker TRACKER = new PreviewPageTracker();

    public PreviewPageTracker() {
        super(PAGE_NAME, PAGE_SPM);
    }
}
