/*
 * Static helpers that read a template's files and turn the parsed meta into sub-video entries.
 * Meta comes either as JSON text or from meta.json in a template directory. Both paths return null
 * on any parse failure instead of throwing. buildSubVideoList walks the meta items in order and
 * gives each an index and a running start time.
 */
package com.taobao.tixel.pibusiness.template.detail;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.tixel.io.IoUtils;
import com.taobao.tixel.pibusiness.template.detail.bean.SubVideoBean;
import com.taobao.tixel.pibusiness.template.detail.bean.TemplateDetailBean;
import com.taobao.tixel.pibusiness.template.detail.bean.TemplateMetaBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TemplateDetailUtils {

    /**
     * Valid only when the path is non-empty, exists, and contains both meta.json and marvel.json.
     * require.json is not checked.
     */
    public static boolean isTemplateDirValid(String templateDir) {
        if (TextUtils.isEmpty(templateDir)) {
            return false;
        }
        if (!new File(templateDir).exists()) {
            return false;
        }
        File metaFile = new File(templateDir + File.separator + "meta.json");
        File marvelJsonFile = new File(templateDir + File.separator + "marvel.json");
        if (!metaFile.exists()) {
            return false;
        }
        if (!marvelJsonFile.exists()) {
            return false;
        }
        return true;
    }

    public static TemplateMetaBean parseMetaJson(String metaContent) {
        TemplateMetaBean metaBean = null;
        try {
            metaBean = JSON.parseObject(metaContent, TemplateMetaBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return metaBean;
    }

    public static ArrayList<SubVideoBean> buildSubVideoList(TemplateMetaBean metaBean, int ratio) {
        ArrayList<SubVideoBean> subVideoList = new ArrayList<>();
        // Missing meta, tag or item list yields an empty list, which
        // TemplateDetailBean.isResBeanInvalid treats as invalid.
        if (metaBean == null || metaBean.mTag == null || metaBean.mTag.mItemList == null) {
            return subVideoList;
        }

        int itemIndex = 0;
        int startTime = 0;
        for (TemplateMetaBean.Item item : metaBean.mTag.mItemList) {
            // The parsed bean is reused and changed in place, not copied, so the meta bean and the
            // returned list share these objects.
            SubVideoBean subVideo = item.mSubVideo;
            subVideo.mItemType = item.mItemType;
            subVideo.mTargetId = item.mTarget.mTargetId;
            subVideo.mTargetType = item.mTarget.mTargetType;
            subVideo.mMediaType = 0;
            subVideo.mRatio = ratio;
            subVideo.mIndex = itemIndex;
            // Each start is the sum of earlier durations, cut to int at every step. For example,
            // durations 1500.7 and 2000 give starts 0, 1500 and 3500.
            subVideo.mSubVideoStartTimeMs = startTime;
            // The extend map is built only when the extend type is non-empty. Otherwise mExtendMap
            // keeps whatever the parsed bean already had.
            if (item.mExtend != null && !TextUtils.isEmpty(item.mExtend.mType)) {
                Map<String, String> extendMap = new HashMap<>();
                extendMap.put("key", item.mExtend.mKey);
                extendMap.put("type", item.mExtend.mType);
                extendMap.put("name", item.mExtend.mName);
                subVideo.mExtendMap = extendMap;
            }
            subVideoList.add(subVideo);

            itemIndex++;
            startTime = (int) (startTime + item.mSubVideo.mDurationMs);
        }
        return subVideoList;
    }

    public static void fillDetailFromDir(final TemplateDetailBean detailBean, String templateDirPath) {
        File metaJsonFile = new File( templateDirPath+ File.separator + "meta.json");
        File marvelJsonFile = new File(templateDirPath + File.separator + "marvel.json");
        File requireJsonFile = new File(templateDirPath + File.separator + "require.json");

        detailBean.mMetaBean =  parseMetaFile(metaJsonFile);
        // require.json is optional. Without it, mRequireFilePath keeps its previous value.
        if (requireJsonFile.exists()) {
            detailBean.mRequireFilePath = requireJsonFile.getAbsolutePath();
        }
        // This is set last because the setter runs mFinishedRun, so that callback sees the meta
        // and require path already filled.
        detailBean.setMarvelJsonPath(marvelJsonFile.getAbsolutePath());
    }

    private static TemplateMetaBean parseMetaFile(final File metaJsonFile) {
        TemplateMetaBean metaBean = null;
        try {
            metaBean = JSON.parseObject(IoUtils.toString(metaJsonFile), TemplateMetaBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return metaBean;
    }
}
