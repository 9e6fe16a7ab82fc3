/*
 * Finds videos whose longer side is over 1920 pixels, for both SubVideoBean and LocalMediaShowBean
 * lists. The static transcodeAllowed flag can turn that check off for the whole process.
 * loadDeviceRules reads a JSON rule file on a Task and may change the flag; while the flag is
 * false, both filters return empty lists. Sizes of SubVideoBean entries come from
 * MediaMetadataRetriever. Local entries use the size stored on the bean and fall back to
 * VideoSizeUtil. Any failure to read a size counts as not oversized.
 */
package com.taobao.tixel.pibusiness.select.base.model;

import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.tixel.pibusiness.select.base.model.bean.LocalMediaShowBean;
import com.taobao.tixel.pibusiness.select.base.model.bean.LocalVideoBean;
import com.taobao.tixel.pibusiness.template.detail.bean.SubVideoBean;
import com.taobao.tixel.pifoundation.util.file.FileUtil2;
import com.taobao.tixel.pifoundation.util.thread.task.Task;
import com.taobao.tixel.pimarvel.util.VideoSizeUtil;
import com.taobao.tixel.pimarvel.util.PathUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LargeVideoFilter {

  //是否允许转码
  private static boolean transcodeAllowed = true;

  /**
   * Returns only the oversized entries, in input order, as a new list. The source list is not
   * changed, and a null source throws NullPointerException in the loop.
   */
  public static List<SubVideoBean> filterOversizedSub(List<SubVideoBean> source) {
    List<SubVideoBean> result = new ArrayList<>();
    for (SubVideoBean bean : source) {
      if (isOversizedSubVideo(bean)) {
        result.add(bean);
      }
    }
    return result;
  }

  private static boolean isOversizedSubVideo(SubVideoBean bean) {
    // Entries with mMediaType 1, and fix items, are never counted, so no metadata is read for
    // them.
    if (bean.mMediaType == 1 || bean.isFixItem()) {
      return false;
    }

    if (!transcodeAllowed) {
      return false;
    }

    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    try {
      retriever.setDataSource(bean.mSelectPath);
      int width = VideoSizeUtil.getInteger(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
      int height = VideoSizeUtil.getInteger(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
      int maxSize = 1920;
      // The test is strict: a 3840x2160 video gives 3840 > 1920 and counts, while a 1080x1920 one
      // gives 1920, which does not.
      return Math.max(width, height) > maxSize;
    } catch (Exception e) {
      return false;
    } finally {
      // Release runs on every path, including early returns and failures, so the retriever is
      // always freed. Its own exception is swallowed so that it cannot replace the result.
      try {
        retriever.release();
      } catch (Exception e) {
      }
    }
  }

  public static List<LocalMediaShowBean> filterOversizedLocal(List<LocalMediaShowBean> source) {
    List<LocalMediaShowBean> result = new ArrayList<>();
    for (LocalMediaShowBean bean : source) {
      if (isOversizedLocal(bean)) {
        result.add(bean);
      }
    }
    return result;
  }

  public static void loadDeviceRules() {
    // The rules are parsed on a Task, so until it finishes, filters called earlier still see the
    // default value of true.
    Task.fromRunnable(() -> parseDeviceRules()).start();
  }

  private static void parseDeviceRules() {

    String body =
        FileUtil2.readFromFile(PathUtil.getInternalFilesPath() + File.separator + "4k_not_transcoder_white.json");
    // If no config comes back, the flag keeps its current value.
    DeviceRuleConfig config = JSON.parseObject(body, DeviceRuleConfig.class);
    if (config != null) {
      if (config.cpuList != null) {

        String cpuinfo = com.alibaba.motu.tbrest.e.d.zu();
        for (String cpu : config.cpuList) {
          // The first entry found inside the cpuinfo string sets the flag to false and ends the
          // loop.
          if (!TextUtils.isEmpty(cpuinfo) && cpuinfo.contains(cpu)) {
            transcodeAllowed = false;
            break;
          }
        }
      }

      // The rules are applied in order: cpu, whiteModel, then blackModel. blackModel comes last,
      // so a model listed there ends with true even if an earlier rule set false.
      if (config.whiteModels != null && config.whiteModels.contains(Build.MODEL)) {
        transcodeAllowed = false;
      }
      if (config.blackModels != null && config.blackModels.contains(Build.MODEL)) {
        transcodeAllowed = true;
      }
    }
  }

  private static boolean isOversizedLocal(LocalMediaShowBean localMediaUiShow) {
    if (!transcodeAllowed) {
      return false;
    }
    if (localMediaUiShow.localMediaBean instanceof LocalVideoBean) {
      int width = localMediaUiShow.localMediaBean.width;
      int height = localMediaUiShow.localMediaBean.height;
      // If either side is 0, the width is read from the file again. The height is read again only
      // while it is still 0. For example, 0x1080 re-reads only the width. A failed read leaves
      // that side as it was, and two 0 sides mean not oversized.
      if (width == 0 || height == 0) {
        try {
          width = VideoSizeUtil.getWidth(localMediaUiShow.localMediaBean.mediaPath);
        } catch (Exception e) {
        }
      }
      if (height == 0) {
        try {
          height = VideoSizeUtil.getHeight(localMediaUiShow.localMediaBean.mediaPath);
        } catch (Exception e) {
        }
      }
      int maxSize = 1920;
      return Math.max(width, height) > maxSize;
    }
    return false;
  }

  /**
   * Maps the JSON keys cpu, whiteModel and blackModel to lists of strings; a missing key leaves
   * that list null.
   */
  private static class DeviceRuleConfig {
    @JSONField(name = "cpu")
    public List<String> cpuList;
    @JSONField(name = "whiteModel")
    public List<String> whiteModels;
    @JSONField(name = "blackModel")
    public List<String> blackModels;
  }
}
