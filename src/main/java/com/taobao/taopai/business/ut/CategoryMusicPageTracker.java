package com.taobao.taopai.business.ut;

/**
 * Page tracker of the music category page. TRACKER is the shared instance.
 */
public class CategoryMusicPageTracker extends ActivityTracker {

    private static final String PAGE_NAME = "Page_VideoMusicCategory";
    /** The app's spm prefix; the page part of this page's spm is not known. */
    private static final String PAGE_SPM = "a211fk";

    public static final CategoryMusicPageTracker TRACKER = new CategoryMusicPageTracker();

    public CategoryMusicPageTracker() {
        super(PAGE_NAME, PAGE_SPM);
    }
}
