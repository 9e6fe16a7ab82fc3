/*
 * Writes a draft's core metadata file, data.json, and creates a new DraftBean when no id is given
 * or no draft with that id is found. The draft is looked up first in DraftManager's cache, then on
 * disk. The builder setters must be called before doAction, and duration and source path only
 * overwrite the draft when they are set. After doAction, getDraftBean and isNewCreate report the
 * saved bean and whether it was created. DraftManager.saveDraft uses both to put new drafts into
 * its cache.
 */
package com.taobao.tixel.magicwand.business.draft;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.tixel.util.io.FileUtil;

import java.util.Date;

public class CoreDraftAction extends DraftAction {
    private DraftBean mDraftBean;
    private boolean mIsNewCreate = false;//是否新草稿
    private int mType; //草稿类型
    private String mFirstPath; //源文件路径
    private long mDuration;

    public CoreDraftAction(String id) {
        super(id);
    }

    public DraftBean getDraftBean() {
        return mDraftBean;
    }

    public boolean isNewCreate() {
        return mIsNewCreate;
    }

    @Override
    protected String configFileName() {
        return "data.json";
    }

    /**
     * The type is only applied when a new draft is created; an existing draft keeps its stored
     * type.
     */
    public CoreDraftAction type(int type) {
        this.mType = type;
        return this;
    }

    /**
     * Values of zero or below leave the draft's stored duration unchanged.
     */
    public CoreDraftAction duration(long duration) {
        this.mDuration = duration;
        return this;
    }

    /**
     * 设置源文件路径
     */
    public CoreDraftAction firstPath(String path) {
        this.mFirstPath = path;
        return this;
    }

    @Override
    public boolean doAction() {
        DraftBean draft = null;
        boolean needCreate = false; //是否需要创建新草稿
        if (!TextUtils.isEmpty(mDraftId)) {
            draft = findDraft(mDraftId);
            if (draft == null) {
                //有草稿ID，查询不到草稿，需要重新创建
                needCreate = true;
            }
        } else {
            //没有草稿ID，需要重新草稿
            needCreate = true;
        }
        if (needCreate) {
            // The id is written back to mDraftId so that getAbsolutePath points at the new draft's
            // folder and DraftManager can pass the id on to later actions.
            mIsNewCreate = true;
            draft = new DraftBean();
            draft.mType = mType;
            draft.mTitle = FORMAT.format(new Date());
            if (!TextUtils.isEmpty(mDraftId)) {
                draft.mId = mDraftId;
            } else {
                // Without an id, the current time in milliseconds becomes the draft id and folder
                // name.
                draft.mId = String.valueOf(System.currentTimeMillis());
            }
            mDraftId = draft.mId;
        }
        if (mDuration > 0) {
            draft.mDuration = mDuration;
        }
        if (!TextUtils.isEmpty(mFirstPath)) {
            draft.mSourcePath = mFirstPath;
        }
        // The modify time is refreshed on every save. DraftManager sorts drafts newest-first by
        // this value.
        draft.mLastModifyTime = System.currentTimeMillis();
        // The bean is kept even if the write below fails, so getDraftBean still returns it.
        mDraftBean = draft;
        return FileUtil.saveToFile(getAbsolutePath(), JSON.toJSONString(draft));
    }

    /**
     * The cached bean is preferred, so a cached draft is changed in place and the cache sees the
     * new fields. Otherwise data.json at this action's own path is parsed; that path uses
     * mDraftId, which is the id passed in here.
     */
    private DraftBean findDraft(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }

        DraftBean bean = DraftManager.getInstance().findCacheDraft(id);
        if (bean != null) {
            return bean;
        }
        String content = FileUtil.readFromFile(getAbsolutePath());
        if (!TextUtils.isEmpty(content)) {
            return JSON.parseObject(content, DraftBean.class);
        }
        return null;
    }

    /**
     * Priority 0 sorts this action first in DraftManager.saveDraft.
     */
    @Override
    public int priority() {
        return 0;
    }
}
