/*
 * Holds per-Context media-pick state: the clips that can be filled, the items picked so far, the
 * current clip index and free-form string attributes. Instances live in a static map keyed by the
 * Context's toString(). getInstance returns the stored object or creates and stores one,
 * createInstance always replaces it, and removeInstance drops it; entries stay in the map until
 * removed. Before the picks are handed on, validateVideos checks untrimmed videos against the
 * configured maximum side length, and toJson fills each item's compressPath and serializes the
 * list.
 */
package com.taobao.android.ugcvision.template.modules.mediapick.datasource;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.mediapick.media.ImageMedia;
import com.taobao.android.mediapick.media.LocalMedia;
import com.taobao.android.mediapick.media.Media;
import com.taobao.android.mediapick.media.VideoMedia;
import com.taobao.android.ugcvision.template.modules.mediapick.helper.ThumbnailCache;
import com.taobao.android.ugcvision.template.util.TextTimeUtils;
import com.taobao.android.ugcvision.template.util.UmiConfig;
import com.taobao.umipublish.util.ReportUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 媒体相关参数全局状态
 *
 */
public final class GlobalData {

    /*
     * 每个 Context 对应一份数据
     * */
    private static HashMap<String, GlobalData> instances = new HashMap<>();

    /*视频可选片段参数*/
    public List<Clip> clips = new ArrayList<>();

    /*选中的媒体列表结果*/
    public List<PickedItem> pickedItems = new ArrayList<>();

    /*当前片段索引*/
    public int pickIndex = 0;

    public HashMap<String, String> attributes = new HashMap<>();


    private GlobalData() {
    }

    public static class Clip implements Serializable {
        /*可编辑的最长时长*/
        public long duration;
        /*片段索引*/
        public int index;
        public String desc;
    }


    /**
     * toJson turns this bean into JSON with fastjson, so its public fields become the JSON keys.
     */
    public static class PickedItem implements Serializable {
        /*选中结果的索引*/
        public int index;
        /*媒体信息*/
        public Media media;
        /*修剪后的视频路径*/
        public String clipPath;
        /*视频裁剪时间范围，逗号分隔*/
        public String clipTimeRange;
        /*压缩后的图片路径，没有时为原始路径*/
        public String compressPath;
        public int position;

        public void setTimeRange(long[] timeRange){
            // Uses only the first two elements, so the array needs at least two entries; {500,
            // 3500} becomes "500,3500".
            clipTimeRange = timeRange[0] + "," + timeRange[1];
        }
    }


    private static int compareIndex(PickedItem pickedItem, PickedItem other) {
        return pickedItem.index - other.index;
    }

    private String buildClipLabel(List<PickedItem> items) {
        // Sorts the caller's list in place by ascending index. It then joins a 1-based label per
        // item with the enumeration comma and appends the configured width tip, so indices 2 and 0
        // give 片段1、片段3 followed by the tip.
        Collections.sort(items, (item, other) -> compareIndex(item, other));
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            if (i != 0) {
                sb.append("、");
            }
            sb.append("片段").append(items.get(i).index + 1);
        }
        return sb.append(UmiConfig.getMediaPickMaxWidthTip()).toString();
    }

    private void showToast(Context context, List items) {
        Toast.makeText(context, buildClipLabel(items), Toast.LENGTH_LONG).show();
    }

    /**
     * 以 Context 为 Key 存储一份 GlobalData
     */
    public static GlobalData getInstance(@NonNull Context context) {
        String contextStr = context.toString();
        if (instances.containsKey(contextStr)) {
            return instances.get(contextStr);
        }
        GlobalData cache = new GlobalData();
        instances.put(contextStr, cache);
        return cache;
    }

    /**
     * Unlike getInstance, always installs a fresh object and discards any state stored under the
     * same key.
     */
    public static void createInstance(@NonNull Context context) {
        String contextStr = context.toString();
        GlobalData cache = new GlobalData();
        instances.put(contextStr, cache);
    }

    public static void removeInstance(@NonNull Context context) {
        String contextStr = context.toString();
        instances.remove(contextStr);
    }


    /**
     * 检测选中的视频是否符合要求。
     *
     * @return boolean
     */
    private boolean isVideoValid(String url) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        boolean result = false;
        try {
            retriever.setDataSource(url);
            int width = TextTimeUtils.getInt(retriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH), 0);
            int height = TextTimeUtils.getInt(retriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT), 0);
            // Valid only when the longer side fits within the configured maximum. For example,
            // 1920x1080 against a limit of 1280 fails and is reported with its width and height.
            if (Math.max(width, height) <= UmiConfig.getMediaPickMaxWidth()) {
                result = true;
            }
            if (!result) {
                HashMap<String, String> args = new HashMap<>();
                args.put("width", String.valueOf(width));
                args.put("height", String.valueOf(height));
                ReportUtils.customEventTrack("Page_UmiMaterial", "InvalidVideo", args);
            }
        } catch (Exception e) {
            // 读取失败时视为无效
            result = false;
        } finally {
            // A Throwable from release() is rethrown unchecked, and since it is thrown inside
            // finally it replaces the computed result.
            try {
                retriever.release();
            } catch (Throwable t) {
                // release() 可能抛出受检异常，原样向上抛出
                throw sneakyThrow(t);
            }
        }
        return result;
    }


    /**
     * 是否已经存在
     */
    public boolean containsMedia(Media media) {
        // Matches on the media id only, so two Media objects with the same id count as the same
        // pick.
        for (PickedItem item : pickedItems) {
            if (media.id == item.media.id) {
                return true;
            }
        }
        return false;
    }


    /**
     * 将所有选中的数据序列化为 JSON 字符串。
     */
    public String toJson(Context context) {
        JSONArray arr = new JSONArray();

        for (PickedItem source : pickedItems) {

            // Each item is changed before serializing. Images get the ThumbnailCache path when it
            // is non-empty and the original path otherwise; all other media get the original path.
            // Every media must be a LocalMedia, or the cast throws ClassCastException.
            if (source.media instanceof ImageMedia) {
                String path = ThumbnailCache.getThumbnailPath(context,
                        ((LocalMedia) source.media).path);
                if (!TextUtils.isEmpty(path)) {
                    source.compressPath = path;
                } else {
                    source.compressPath = ((LocalMedia) source.media).path;
                }
            } else {
                source.compressPath = ((LocalMedia) source.media).path;
            }
            arr.add((JSONObject) JSON.toJSON(source));
        }


        return arr.toJSONString();
    }

    /**
     * 检测选中的视频是否符合要求。其中不符合要求的视频，弹框提示。
     *
     * @param context 当前调用的 Activity。
     * @return boolean 是否有效
     */
    public boolean validateVideos(Context context) {
        List illegalVideoList = new ArrayList();
        for (PickedItem source : pickedItems) {
            if (source.media instanceof VideoMedia) {
                // Items that already have a trimmed clipPath are skipped and count as valid.
                if (!TextUtils.isEmpty(source.clipPath)) {
                    continue;
                }
                if (!isVideoValid(((VideoMedia) source.media).path)) {
                    illegalVideoList.add(source);
                }
            }
        }
        if (illegalVideoList.size() > 0) {
            // The method returns false at once, and the toast is posted to the main looper so it
            // shows on the UI thread whichever thread runs this check.
            new Handler(Looper.getMainLooper()).post(() -> showToast(context, illegalVideoList));
            return false;
        }
        return true;
    }

    public PickedItem findByIndex(int index) {
        for (PickedItem item : pickedItems) {
            if (item.index == index) {
                return item;
            }
        }
        return null;
    }

    /**
     * Works through generic erasure: the cast to T is unchecked, so a checked Throwable escapes
     * without a throws clause. The RuntimeException return type only lets callers write throw
     * sneakyThrow(t); the method never returns normally.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
