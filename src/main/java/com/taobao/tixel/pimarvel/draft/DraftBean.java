/*
 * Draft metadata saved locally plus an isChoose flag, with a helper that duplicates a draft under
 * a new id.
 */
package com.taobao.tixel.pimarvel.draft;

/**
 * bean for save draft to local
 */

public class DraftBean extends BaseProjectBean {

    public boolean isChoose;

    /**
     * Returns null for null input; the copy gets a fresh id and modify time from the current
     * milliseconds and holds the same ProjectMusic reference as the source.
     */
    public static DraftBean copy(DraftBean fromDraft) {
        if (fromDraft == null) {
            return null;
        }
        DraftBean draftBean = new DraftBean();
        draftBean.mId = String.valueOf(System.currentTimeMillis());
        draftBean.mDuration = fromDraft.mDuration;
        draftBean.mCoverPath = fromDraft.mCoverPath;
        draftBean.mLastModifyTime = System.currentTimeMillis();
        draftBean.mTitle = fromDraft.mTitle;
        draftBean.mType = fromDraft.mType;
        draftBean.isChoose = fromDraft.isChoose;
        draftBean.mMediaNum = fromDraft.mMediaNum;
        draftBean.mProjectMusic = fromDraft.mProjectMusic;
        return draftBean;
    }
}
