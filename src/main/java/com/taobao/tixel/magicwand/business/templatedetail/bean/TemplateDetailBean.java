/*
 * Collects a template's name, id, duration, cover, metadata, media slots and text segments for use
 * on the device. The path to the template's description JSON is private: setMarvelJsonPath stores
 * it and then runs the optional mFinishedRun callback, so a caller can wait for that path to
 * arrive. isResBeanInvalid treats the bean as unusable until both the slot list and that path are
 * present. reset clears the data but leaves the callback and the transient flags untouched.
 */
package com.taobao.tixel.magicwand.business.templatedetail.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.taobao.tixel.magicwand.business.cut.textsegment.TextSegment;

import java.io.Serializable;
import java.util.List;

/**
 * 模板详情Bean，通过素材模板详情接口获得，以及业务使用的端侧Bean
 */
@Keep
public class TemplateDetailBean implements Serializable {

    //模板名称
    public String mName;
    //模板对应id
    public int mTid;
    //模板时长
    public long mDurationS;
    //封面图url
    public String mCoverUrl;
    //模板拍摄Bean
    public TemplateMetaBean mMetaBean;

    //描述片段信息
    public List<SubVideoBean> mSubVideoList;

    //描述文字片段
    public List<TextSegment> mSubTextList;
    //模板描述Json文件
    private String mMarvelJsonPath;
    //模板对应的资源路径
    public String mRequireFilePath;
    //模板比例
    public int mRatio;
    //模板对应音乐id
    public String mMusicId;

    /**
     * Transient, so Java serialization skips it and it reads back as false.
     */
    public transient boolean mIsLoading;

    public transient boolean mIsCurValue;

    public String getGuideUrl() {
        // Returns an empty string when the metadata has no attach info; mMetaBean itself must
        // already be set.
        return mMetaBean.mAttachInfo != null ? mMetaBean.mAttachInfo.mGuideVideoUrl : "";
    }

    /**
     * Transient, so a deserialized copy has no callback and setMarvelJsonPath on it just stores
     * the path.
     */
    public transient Runnable mFinishedRun = null;

    public String getMarvelJsonPath() {
        return mMarvelJsonPath;
    }

    /** check resBean is invalid*/
    public boolean isResBeanInvalid() {
        // Valid only when there is at least one sub-video and a non-empty JSON path; an empty list
        // counts the same as null.
        return mSubVideoList == null || mSubVideoList.isEmpty()
                || TextUtils.isEmpty(mMarvelJsonPath);
    }

    /**
     * 重置模板数据
     */
    public void reset() {
        mName = "";
        mTid = 0;
        mDurationS = 0;
        mCoverUrl = "";
        mMetaBean = null;
        // Assigned directly rather than through setMarvelJsonPath, so clearing does not fire
        // mFinishedRun.
        mMarvelJsonPath = "";
        mRequireFilePath = "";
        mRatio = 0;
        mSubVideoList = null;
        mSubTextList = null;
        mMusicId = null;
    }

    public void setMarvelJsonPath(String path) {
        // The path is stored before the callback runs so the callback can read it; the callback
        // fires on every call, even for a null or empty path.
        mMarvelJsonPath = path;
        if (mFinishedRun != null) {
            mFinishedRun.run();
        }
    }
}
