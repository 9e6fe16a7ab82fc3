/*
 * Static helpers for a template's resource folder. They check that the folder holds meta.json and
 * marvel.json, parse meta JSON into a TemplateMetaBean, and turn the meta's tagged items into an
 * ordered sub-video list with running start times. Parse failures print the stack trace and yield
 * null instead of throwing. buildSubVideoList turns a null meta into an empty list.
 */
package com.taobao.tixel.magicwand.business.templatedetail;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.tixel.io.IoUtils;
import com.taobao.tixel.magicwand.business.templatedetail.bean.SubVideoBean;
import com.taobao.tixel.magicwand.business.templatedetail.bean.TemplateDetailBean;
import com.taobao.tixel.magicwand.business.templatedetail.bean.TemplateMetaBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TemplateUtils {
    public static boolean isValidTemplateDir(String resourcePath) {
        // An empty path, a missing folder, or a folder lacking either JSON file all count as
        // invalid; require.json is not checked.
        if (TextUtils.isEmpty(resourcePath)) {
            return false;
        }
        if (!new File(resourcePath).exists()) {
            return false;
        }
        File metaFile = new File(resourcePath + File.separator + "meta.json");
        File marvelFile = new File(resourcePath + File.separator + "marvel.json");
        return metaFile.exists() && marvelFile.exists();
    }


    public static TemplateMetaBean parseMetaBean(String json) {
        TemplateMetaBean templateMetaBean = null;
        try {
            templateMetaBean = JSON.parseObject(json, TemplateMetaBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return templateMetaBean;
    }

    public static ArrayList<SubVideoBean> buildSubVideoList(TemplateMetaBean meta, int ratio) {
        // Each item's own SubVideoBean object is filled in place and added, so the returned beans
        // are the meta's objects.
        ArrayList<SubVideoBean> subVideoBeans = new ArrayList<>();
        if (meta != null) {
            int index = 0;
            if (meta.mTag != null && meta.mTag.mItemList != null) {
                int previousTime = 0;
                for (TemplateMetaBean.Item item : meta.mTag.mItemList) {
                    // Each item needs a non-null sub-video and target, or this loop throws.
                    SubVideoBean bean = item.mSubVideo;
                    bean.mItemType = item.mItemType;
                    bean.mTargetId = item.mTarget.mTargetId;
                    bean.mTargetType = item.mTarget.mTargetType;
                    bean.mMediaType = 0;
                    bean.mRatio = ratio;
                    bean.mIndex = index;
                    // Start time is the sum of earlier durations: items of 2000, 3000 and 1000 ms
                    // start at 0, 2000 and 5000 ms.
                    bean.mSubVideoStartTimeMs = previousTime;
                    // The extend map is attached only when the extend has a non-empty type.
                    if (item.mExtend != null && !TextUtils.isEmpty(item.mExtend.mType)) {
                        Map<String, String> extendMap = new HashMap<>();
                        extendMap.put("key", item.mExtend.mKey);
                        extendMap.put("type", item.mExtend.mType);
                        extendMap.put("name", item.mExtend.mName);
                        bean.mExtendMap = extendMap;
                    }
                    subVideoBeans.add(bean);
                    index++;
                    previousTime += item.mSubVideo.mDurationMs;
                }
            }
        }
        return subVideoBeans;
    }

    public static void loadTemplateFiles(TemplateDetailBean detailBean, String resourcePath) {
        File metaFile = new File(resourcePath + File.separator + "meta.json");
        File marvelFile = new File(resourcePath + File.separator + "marvel.json");
        File requireFile = new File(resourcePath + File.separator + "require.json");

        detailBean.mMetaBean = parseMetaFile(metaFile);
        // require.json is optional and recorded only if present, while the marvel path is set
        // whether or not that file exists.
        if (requireFile.exists()) {
            detailBean.mRequireFilePath = requireFile.getAbsolutePath();
        }
        detailBean.setMarvelJsonPath(marvelFile.getAbsolutePath());
    }

    private static TemplateMetaBean parseMetaFile(File metaFile) {
        TemplateMetaBean templateMetaBean = null;
        try {
            // Reading and parsing errors are swallowed here, so the caller gets a null meta.
            templateMetaBean = JSON.parseObject(IoUtils.toString(metaFile), TemplateMetaBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return templateMetaBean;
    }
}
