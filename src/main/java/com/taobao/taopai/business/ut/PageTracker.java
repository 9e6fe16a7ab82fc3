package com.taobao.taopai.business.ut;

/**
 * Tracks the events of one page, named by its page name and spm.
 */
public class PageTracker extends Tracker {

    public PageTracker(String page, String spm) {
        super(page, spm);
    }
}
