package com.taobao.taopai.business.ut;

/**
 * Page tracker of the image gallery page. TRACKER is the shared instance.
 */
public class ImageGalleryPageTracker extends ActivityTracker {

    private static final String PAGE_NAME = "Page_ImageGallery";
    /** The app's spm prefix; the page part of this page's spm is not known. */
    private static final String PAGE_SPM = "a211fk";

    public static final ImageGalleryPageTracker TRACKER = new ImageGalleryPageTracker();

    public ImageGalleryPageTracker() {
        super(PAGE_NAME, PAGE_SPM);
    }
}
