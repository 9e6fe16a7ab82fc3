/*
 * Writes a draft's data.json, creating a DraftBean when none exists for the id or merging the
 * configured values into the existing one. Callers set values through chained setters,
 * DraftManager.saveDrafts runs save on a worker, and finishSave then reads isNewDraft and
 * getSavedDraft to update the cache.
 */
package com.taobao.tixel.pimarvel.draft;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.tixel.pifoundation.util.file.FileUtil2;

import java.util.Date;

public class JsonDraftAction extends DraftAction {
    private String mCoverPath;

    private long mDuration;

    private int mType;

    private int mMediaNum;
    private boolean newDraft = false;
    private BaseProjectBean.ProjectMusic mProjectMusic;

    private DraftBean savedDraft;

    public JsonDraftAction(String draftId) {
        super(draftId);
    }

    /**
     * 通过id获取草稿bean
     */
    private DraftBean loadDraft(String id) {
        // Prefers the cached bean, so changes made in save apply to the cached object itself;
        // otherwise data.json at this action's path is parsed.
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        DraftBean bean = DraftManager.getInstance().findCachedDraft(id);
        if (bean != null) {
            return bean;
        }

        String content = FileUtil2.readFromFile(getFilePath());
        if (!TextUtils.isEmpty(content)) {
            DraftBean draftBean = JSON.parseObject(content, DraftBean.class);
            return draftBean;
        }
        return null;
    }

    public JsonDraftAction setCoverPath(String mCoverPath) {
        this.mCoverPath = mCoverPath;
        return this;
    }

    @Override
    public int getSortOrder() {
        // Order 0 makes this step run before MarvelDraftAction, which reuses the id fixed here.
        return 0;
    }

    public JsonDraftAction setProjectMusic(BaseProjectBean.ProjectMusic projectMusic) {
        this.mProjectMusic = projectMusic;
        return this;
    }

    @Override
    protected String getFileName() {
        return "data.json";
    }

    public DraftBean getSavedDraft() {
        return savedDraft;
    }

    public boolean isNewDraft() {
        return newDraft;
    }

    @Override
    public boolean save() {
        DraftBean draftBean = null;

        // A draft is new when the id is empty or neither cache nor disk has it; the assignment
        // inside the condition keeps the loaded bean otherwise.
        boolean createNew = TextUtils.isEmpty(draftId) || (null == (draftBean = loadDraft(draftId)));
        if (createNew) {
            newDraft = true;
            draftBean = new DraftBean();
            draftBean.mType = mType;
            draftBean.mTitle = DATE_FORMAT.format(new Date());
            // A given id without a draft is kept; only an empty id is replaced by the current
            // milliseconds, and draftId is updated so getFilePath and later actions use it.
            draftBean.mId = !TextUtils.isEmpty(draftId) ? draftId : String.valueOf(System.currentTimeMillis());
            draftId = draftBean.mId;
        }
        // Duration and cover overwrite only when set; media count and music always overwrite, so
        // unset music clears the stored one, and mType reaches new drafts only.
        if (mDuration > 0) {
            draftBean.mDuration = mDuration;
        }
        if (!TextUtils.isEmpty(mCoverPath)) {
            draftBean.mCoverPath = mCoverPath;
        }
        draftBean.mLastModifyTime = System.currentTimeMillis();

        draftBean.mMediaNum = mMediaNum;
        draftBean.mProjectMusic = mProjectMusic;

        savedDraft = draftBean;
        String json = JSON.toJSONString(draftBean);

        return FileUtil2.saveToFile(getFilePath(), json);
    }

    public JsonDraftAction setDuration(long duration) {
        this.mDuration = duration;
        return this;
    }

    public JsonDraftAction setType(int mType) {
        this.mType = mType;
        return this;
    }

    public JsonDraftAction setMediaNum(int mediaNum) {
        this.mMediaNum = mediaNum;
        return this;
    }
}
