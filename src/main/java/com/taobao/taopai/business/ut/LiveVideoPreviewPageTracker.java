package com.taobao.taopai.business.ut;

/**
 * Page tracker of the live video preview page. TRACKER is the shared instance.
 */
public class LiveVideoPreviewPageTracker extends ActivityTracker {

    private static final String PAGE_NAME = "Page_LiveVideoPreview";
    /** The app's spm prefix; the page part of this page's spm is not known. */
    private static final String PAGE_SPM = "a211fk";

    public static final LiveVideoPreviewPageTracker TRACKER = new LiveVideoPreviewPageTracker();

    public LiveVideoPreviewPageTracker() {
        super(PAGE_NAME, PAGE_SPM);
    }
}
