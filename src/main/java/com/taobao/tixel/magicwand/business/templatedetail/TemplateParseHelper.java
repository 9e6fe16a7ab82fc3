/*
 * Turns a downloaded template directory into beans. A template counts as valid when the directory
 * holds both meta.json and marvel.json. The meta file is parsed with fastjson into a
 * TemplateMetaBean, and the marvel file is kept only as an absolute path. getSubVideoList then
 * flattens the meta's tag items into an ordered list of sub-videos with running start times. All
 * methods are static and keep no state.
 */
package com.taobao.tixel.magicwand.business.templatedetail;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.tixel.io.IOUtil;
import com.taobao.tixel.magicwand.business.templatedetail.bean.SubVideoBean;
import com.taobao.tixel.magicwand.business.templatedetail.bean.TemplateDetailBean;
import com.taobao.tixel.magicwand.business.templatedetail.bean.TemplateMetaBean;

import java.io.File;
import java.util.ArrayList;

public class TemplateParseHelper {

    /**
     * 验证资源
     */
    public static boolean isResValid(String templatePath) {
        // A null or empty path is rejected before the file system is touched.
        if (TextUtils.isEmpty(templatePath)) {
            return false;
        }
        File mTemplateFile = new File(templatePath);
        if (!mTemplateFile.exists()) {
            return false;
        }

        File mMetaFile = new File(templatePath + File.separator + "meta.json");
        File mMarvelFile = new File(templatePath + File.separator + "marvel.json");
        // Both files must exist, since the directory being present is not enough.
        return mMetaFile.exists() && mMarvelFile.exists();
    }

    /**
     * Checks no files, so a missing meta.json yields a bean whose mMetaBean is null rather than an
     * exception.
     */
    public static TemplateDetailBean parseTemplateDetail(String templatePath) {
        File mMetaFile = new File(templatePath + File.separator + "meta.json");
        File mMarvelFile = new File(templatePath + File.separator + "marvel.json");

        TemplateDetailBean mBean = new TemplateDetailBean();
        mBean.mMarvelJsonPath = mMarvelFile.getAbsolutePath();
        mBean.mMetaBean = parseMetaBean(mMetaFile);

        return mBean;
    }

    //处理分段，依次累计起始时间
    public static ArrayList<SubVideoBean> getSubVideoList(TemplateMetaBean metaBean, int ratio) {
        int mCurrentDurationMs = 0;
        int mIndex = 0;
        ArrayList<SubVideoBean> mSubVideoList = new ArrayList<>();
        // Any missing level of the meta gives an empty list rather than an error.
        if (metaBean != null && metaBean.mTag != null && metaBean.mTag.mItemList != null) {
            for (TemplateMetaBean.Item item : metaBean.mTag.mItemList) {
                // The SubVideoBean objects from the meta are changed in place and added to the
                // list, not copied.
                SubVideoBean mSubVideoBean = item.mSubVideo;
                mSubVideoBean.mItemType = item.mItemType;
                mSubVideoBean.mTargetId = item.mTarget.mTargetId;
                mSubVideoBean.mTargetType = item.mTarget.mTargetType;
                mSubVideoBean.mMediaType = 0;
                mSubVideoBean.mRatio = ratio;

                //重新定义一下位置index
                mSubVideoBean.mIndex = mIndex;
                // Each start time is the sum of the earlier durations: durations of 3000, 2000 and
                // 5000 ms give start times 0, 3000 and 5000 with indices 0, 1 and 2.
                mSubVideoBean.mSubVideoStartTimeMs = mCurrentDurationMs;
                mSubVideoList.add(mSubVideoBean);

                mCurrentDurationMs += item.mSubVideo.mDurationMs;
                mIndex++;
            }
        }

        return mSubVideoList;
    }

    private static TemplateMetaBean parseMetaBean(File metaFile) {
        try {
            // Read errors and parse errors alike are caught and turned into null.
            String jsonString = IOUtil.toString(metaFile);
            return JSON.parseObject(jsonString, TemplateMetaBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
