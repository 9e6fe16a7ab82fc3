package com.taobao.taopai.business.ut;

/**
 * Page tracker of the image edit page. TRACKER is the shared instance.
 */
public class ImageEditPageTracker extends ActivityTracker {

    private static final String PAGE_NAME = "Page_TaoAlbumEdit";
    /** The app's spm prefix; the page part of this page's spm is not known. */
    private static final String PAGE_SPM = "a211fk";

    public static final ImageEditPageTracker TRACKER = new ImageEditPageTracker();

    public ImageEditPageTracker() {
        super(PAGE_NAME, PAGE_SPM);
    }
}
