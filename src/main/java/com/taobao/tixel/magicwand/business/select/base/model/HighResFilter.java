/*
 * Decides which local videos and storyboard clips still need transcoding: a video needs it when
 * its longer side is over 1920 pixels. A process-wide flag, needTranscode, makes both checks
 * return false on devices that a JSON config file clears through its CPU or model lists.
 * refreshWhiteList fetches the config string, saves it to the app files directory and then parses
 * it on a second background task. loadWhiteListAsync only parses the file that is already saved.
 */
package com.taobao.tixel.magicwand.business.select.base.model;

import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.tixel.android.media.MediaMetadataSupport;
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalMediaShowBean;
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalVideoBean;
import com.taobao.tixel.magicwand.business.templatedetail.bean.SubVideoBean;
import com.taobao.tixel.magicwand.common.config.QinpaiConfig;
import com.taobao.tixel.magicwand.common.storage.StoragePaths;
import com.taobao.tixel.util.file.FileUtils2;
import com.taobao.tixel.util.thread.task.Task;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 用来判断分辨率，然后不进行转码
 */
public class HighResFilter {

    //是否需要转码
    private static boolean needTranscode = true;


    /**
     * 从本地视频资源列表中挑出高分辨率视频
     *
     * @param localMediaShowBeans 本地视频资源列表
     * @return 只包含高分辨率视频的结果列表
     */
    public static List<LocalMediaShowBean> filterLocalMedia(List<LocalMediaShowBean> localMediaShowBeans) {

        // Keeps, in input order, each bean that isHighResLocal accepts, which are the videos that
        // still need transcoding. Once the flag is cleared, the result is always empty.
        List<LocalMediaShowBean> normals = new ArrayList<>();
        for (LocalMediaShowBean bean : localMediaShowBeans) {
            if (isHighResLocal(bean)) {
                normals.add(bean);
            }
        }

        return normals;
    }

    /**
     * 挑出分镜视频列表中的高分辨率视频
     *
     * @param subVideoBeans 分镜视频列表
     * @return 只包含高分辨率视频的分镜列表
     */
    public static List<SubVideoBean> filterSubVideos(List<SubVideoBean> subVideoBeans) {
        // The same filter for storyboard clips, using isOverResolution; clips of media type 1 and
        // fixed items never reach the result.
        List<SubVideoBean> normals = new ArrayList<>();
        for (SubVideoBean bean : subVideoBeans) {
            if (isOverResolution(bean)) {
                normals.add(bean);
            }
        }

        return normals;
    }

    /**
     * 刷新白名单
     */
    public static void refreshWhiteList() {
        // Runs downloadWhiteList off the caller's thread. That method writes the file before it
        // starts the parse task, so parsing sees the new content.
        Task.fromRunnable(HighResFilter::downloadWhiteList).start();
    }

    public static void loadWhiteListAsync() {
        // Parses the saved file on a background task without fetching a new config.
        Task.fromRunnable(HighResFilter::parseWhiteList).start();
    }

    private static void parseWhiteList() {
        // This path must match the one downloadWhiteList writes to.
        String localWhiteConfig = StoragePaths.getFilesDirPath() + File.separator + "4k_not_transcoder_white.json";
        WhiteListConfig whiteListConfig = JSON.parseObject(FileUtils2.readFromFile(localWhiteConfig), WhiteListConfig.class);
        // Only the black list ever sets the flag back to true, so once it is cleared it stays
        // cleared for the process unless the model is blacklisted.
        if (whiteListConfig != null) {
            if (whiteListConfig.cpuList != null) {
                String cpuStr = com.alibaba.motu.tbrest.e.d.zu();
                // The first listed entry found as a substring of the returned string clears the
                // flag; a null or empty string matches nothing.
                for (String cpu : whiteListConfig.cpuList) {
                    if (!TextUtils.isEmpty(cpuStr) && cpuStr.contains(cpu)) {
                        needTranscode = false;
                        break;
                    }

                }
            }

            if (whiteListConfig.whiteModels != null) {
                // Models are matched against Build.MODEL by exact equality.
                if (whiteListConfig.whiteModels.contains(Build.MODEL)) {
                    needTranscode = false;
                }
            }

            // The black list is checked last, so it wins over a CPU match or a white-list entry
            // for the same model.
            if (whiteListConfig.blackModels != null) {
                if (whiteListConfig.blackModels.contains(Build.MODEL)) {
                    needTranscode = true;
                }
            }
        }
    }

    /**
     * 获取服务端配置的白名单（cpu和机型）并保存到本地，然后异步解析加载到内存中
     */
    private static void downloadWhiteList() {
        String whiteListConfig = QinpaiConfig.get4kNotTranscodeWhite();
        // An empty config leaves the saved file as it was, but the existing file is still parsed.
        if (!TextUtils.isEmpty(whiteListConfig)) {
            String localWhiteConfig = StoragePaths.getFilesDirPath() + File.separator + "4k_not_transcoder_white.json";
            FileUtils2.saveToFile(localWhiteConfig, whiteListConfig);
        }

        loadWhiteListAsync();
    }


    /**
     * 判断分镜视频是否满足转码条件
     *
     * @param subVideoBean 分镜视频封装
     * @return 满足转码条件(超出分辨率)，返回true
     */
    private static boolean isOverResolution(SubVideoBean subVideoBean) {
        //媒体类型为1的素材及固定项不参与判断
        if (subVideoBean.mMediaType == 1 || subVideoBean.isFixItem()) {
            return false;
        }

        // Whitelisted devices skip transcoding for every clip.
        if (!needTranscode) {
            return false;
        }
        // Any failure reading the file counts as not over resolution; the retriever is released on
        // every path and errors from release are ignored.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(subVideoBean.mSelectPath);
            int videoWidth = MediaMetadataSupport.getInteger(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            int videoHeight = MediaMetadataSupport.getInteger(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            // The longer side decides, so portrait and landscape are treated alike: 3840x2160
            // gives 3840 > 1920, which is true; 1920x1080 gives 1920, which is false.
            return Math.max(videoWidth, videoHeight) > 1920;
        } catch (Exception e) {
            return false;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                //no Op
            }
        }
    }

    /**
     * 判断一个视频是否高分辨率
     *
     * @param bean 本地资源封装bean
     * @return 满足条件(超出分辨率)，返回true
     */
    private static boolean isHighResLocal(LocalMediaShowBean bean) {
        if (!needTranscode) {
            return false;
        }
        if (bean.localMediaBean instanceof LocalVideoBean) {
            int width = bean.localMediaBean.width;
            int height = bean.localMediaBean.height;
            // If either side is missing, the width is re-read from the file even when it was
            // known, and a failed read leaves 0. For example, width 0 and height 2160 gives the
            // width from the file and a max of at least 2160, so the result is true.
            if (width == 0 || height == 0) {
                try {
                    //宽高缺失时从文件中读取
                    width = MediaMetadataSupport.getWidth(bean.localMediaBean.mediaPath);
                } catch (Exception e) {
                    //no Op
                }
            }
            if (height == 0) {
                try {
                    height = MediaMetadataSupport.getHeight(bean.localMediaBean.mediaPath);
                } catch (Exception e) {
                    //no Op
                }
            }
            return Math.max(width, height) > 1920;
        }

        // Images and other non-video beans never need transcoding here.
        return false;
    }


    /**
     * Maps to the JSON keys cpu, whiteModel and blackModel; an absent key leaves its list null,
     * and parseWhiteList skips null lists.
     */
    private static class WhiteListConfig {
        @JSONField(name = "cpu")
        public List<String> cpuList;
        @JSONField(name = "whiteModel")
        public List<String> whiteModels;
        @JSONField(name = "blackModel")
        public List<String> blackModels;
    }
}
