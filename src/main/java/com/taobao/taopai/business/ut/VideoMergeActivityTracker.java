package com.taobao.taopai.business.ut;

/**
 * Page tracker of the video merge page. ACTIVITY_TRACKER is the shared instance.
 */
public class VideoMergeActivityTracker extends ActivityTracker {

    private static final String PAGE_NAME = "Page_VideoMerge";
    /** The app's spm prefix; the page part of this page's spm is not known. */
    private static final String PAGE_SPM = "a211fk";

    public static final VideoMergeActivityTracker ACTIVITY_TRACKER = new VideoMergeActivityTracker();

    public VideoMergeActivityTracker() {
        super(PAGE_NAME, PAGE_SPM);
    }
}
