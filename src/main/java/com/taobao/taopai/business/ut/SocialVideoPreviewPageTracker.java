package com.taobao.taopai.business.ut;

/**
 * Page tracker of the social video preview page. TRACKER is the shared instance.
 */
public class SocialVideoPreviewPageTracker extends ActivityTracker {

    private static final String PAGE_NAME = "Page_SocialVideoPreview";
    /** The app's spm prefix; the page part of this page's spm is not known. */
    private static final String PAGE_SPM = "a211fk";

    public static final SocialVideoPreviewPageTracker TRACKER = new SocialVideoPreviewPageTracker();

    public SocialVideoPreviewPageTracker() {
        super(PAGE_NAME, PAGE_SPM);
    }
}
