package com.taobao.taopai.business.draft.model;

/**
 * The outcome of saving one photo draft: the id of the draft's directory and whether its
 * project was written.
 */
public class SaveDraftResult {
    public String draftId;
    public boolean isSuccess;
}
