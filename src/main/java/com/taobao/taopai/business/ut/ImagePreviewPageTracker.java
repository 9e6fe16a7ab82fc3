package com.taobao.taopai.business.ut;

/**
 * Page tracker of the image preview page. TRACKER is the shared instance.
 */
public class ImagePreviewPageTracker extends ActivityTracker {

    private static final String PAGE_NAME = "Page_ImagePreview";
    /** The app's spm prefix; the page part of this page's spm is not known. */
    private static final String PAGE_SPM = "a211fk";

    public static final ImagePreviewPageTracker TRACKER = new ImagePreviewPageTracker();

    public ImagePreviewPageTracker() {
        super(PAGE_NAME, PAGE_SPM);
    }
}
