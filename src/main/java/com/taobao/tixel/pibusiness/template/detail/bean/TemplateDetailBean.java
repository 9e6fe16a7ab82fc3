/*
 * Holds everything parsed for one template. The manager and the parse callback fill it, and it is
 * reset whenever the template changes. Transient fields stay out of serialization. mFinishedRun
 * lets a caller know when parsing sets the marvel path.
 */
package com.taobao.tixel.pibusiness.template.detail.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.taobao.tixel.pibusiness.template.edit.textsegment.SegmentData;

import java.io.Serializable;
import java.util.List;

@Keep
public class TemplateDetailBean implements Serializable {

    public String mName;

    public int mTid;

    public long mDurationS;

    public String mCoverUrl;

    public TemplateMetaBean mMetaBean;

    public String mRequireFilePath;

    private String mMarvelJsonPath;

    public int mRatio;

    public List<SubVideoBean> mSubVideoList;

    public List<SegmentData> mSubTextList;

    public String mMusicId;

    public transient boolean mIsLoading;

    public transient boolean mIsCurValue;

    /**
     * 解析完成回调
     */
    public transient Runnable mFinishedRun = null;

    public String getGuideUrl() {
        // Returns an empty string when the meta has no attach info.
        return mMetaBean.mAttachInfo != null ? mMetaBean.mAttachInfo.mGuideVideoUrl : "";
    }

    public String getMarvelJsonPath() {
        return mMarvelJsonPath;
    }

    public boolean isResBeanInvalid() {
        // Valid only with at least one sub-video and a non-empty marvel.json path.
        return mSubVideoList == null || mSubVideoList.isEmpty() || TextUtils.isEmpty(mMarvelJsonPath);
    }

    /**
     * mFinishedRun, mIsLoading and mIsCurValue survive a reset, so a registered callback runs
     * again for the next template.
     */
    public void reset() {
        mName = "";
        mTid = 0;
        mDurationS = 0;
        mCoverUrl = "";
        mMetaBean = null;
        mMarvelJsonPath = "";
        mRequireFilePath = "";
        mRatio = 0;
        mSubVideoList = null;
        mSubTextList = null;
        mMusicId = null;
    }

    public void setMarvelJsonPath(String marvelJsonPath) {
        mMarvelJsonPath = marvelJsonPath;
        if (mFinishedRun != null) {
            mFinishedRun.run();
        }
    }
}
