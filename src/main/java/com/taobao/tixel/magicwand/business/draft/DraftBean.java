/*
 * Draft metadata saved as data.json. copy makes a duplicate with a fresh time-based id and modify
 * time, and keeps the source's duration, source path, title and type.
 */
package com.taobao.tixel.magicwand.business.draft;

import com.taobao.tixel.magicwand.business.main.me.draft.BaseProjectBean;

public class DraftBean extends BaseProjectBean {

    public static DraftBean copy(DraftBean bean) {
        if (bean == null) {
            return null;
        }
        DraftBean draft = new DraftBean();
        draft.mId = String.valueOf(System.currentTimeMillis());
        draft.mDuration = bean.mDuration;
        draft.mSourcePath = bean.mSourcePath;
        draft.mLastModifyTime = System.currentTimeMillis();
        draft.mTitle = bean.mTitle;
        draft.mType = bean.mType;
        return draft;
    }

}
