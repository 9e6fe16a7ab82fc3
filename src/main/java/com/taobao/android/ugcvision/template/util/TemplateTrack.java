/*
 * Sends user-tracking data for the template editor and the photo preview through the default UT
 * tracker. Each public track method builds a property map with props, which drops null values. It
 * then hands the map to click or updatePage, which merges in the shared commonParams (call-site
 * keys win) before sending. Clicks go to the mutable pageName unless a nested class uses its own
 * page. TimelineTrack keeps the template id and panel from setTimelineParams, so that call must
 * come before its fragment clicks.
 */
package com.taobao.android.ugcvision.template.util;

import android.app.Activity;

import com.taobao.android.ugcvision.template.modules.templateeditor.template.DataContext;
import com.taobao.ugcvision.liteeffect.layer.LayerObject;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTTracker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * User tracking of the UGC template screens: each screen's page name and properties, and the clicks
 * made on it, sent through the UT tracker.
 */
public final class TemplateTrack {

    /** The page the template editor's clicks are sent for (the editor or its goods page). */
    public static String pageName = "Page_UmiTemplateEdit";

    /** Sent with every page and click of the template screens (the publish flow's biz params). */
    private static final Map<String, String> commonParams = new HashMap<>();

    private TemplateTrack() {
    }

    /**
     * Replaces rather than merges: the old params are cleared first, and null leaves the map
     * empty.
     */
    public static synchronized void setCommonParams(Map<String, String> params) {
        commonParams.clear();
        if (params != null) {
            commonParams.putAll(params);
        }
    }

    public static synchronized void clearCommonParams() {
        commonParams.clear();
    }

    /**
     * Copies the common params and lays the given ones over them, so a key present in both takes
     * the call-site value; the lock keeps the copy from seeing a half-done setCommonParams.
     */
    private static synchronized Map<String, String> withCommon(Map<String, String> properties) {
        Map<String, String> all = new HashMap<>(commonParams);
        all.putAll(properties);
        return all;
    }

    /**
     * Sets both the page name and the page properties on the activity, and the properties include
     * the common params.
     */
    private static void updatePage(Activity activity, String pageName, Map<String, String> properties) {
        UTTracker tracker = UTAnalytics.getInstance().getDefaultTracker();
        tracker.updatePageName(activity, pageName);
        tracker.updatePageProperties(activity, withCommon(properties));
    }

    /**
     * Sends one control hit for the given page and control name with the merged properties.
     */
    private static void click(String pageName, String control, Map<String, String> properties) {
        UTAnalytics.getInstance().getDefaultTracker().send(
                new UTHitBuilders.UTControlHitBuilder(pageName, control).setProperties(withCommon(properties)).build());
    }

    /**
     * Reads the arguments as key, value pairs: a pair with a null value is skipped and an odd last
     * key is ignored, e.g. props("tid", null, "panel", "3") gives {panel=3}.
     */
    private static Map<String, String> props(String... keyValues) {
        Map<String, String> properties = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                properties.put(keyValues[i], keyValues[i + 1]);
            }
        }
        return properties;
    }

    /**
     * A null context gives null, which props then drops.
     */
    private static String tidOf(DataContext dataContext) {
        return dataContext == null ? null : dataContext.templateId;
    }

    /**
     * The count is sent as a string, and it is "0" when the context or its goods data is null.
     */
    private static String goodsCountOf(DataContext dataContext) {
        return dataContext == null || dataContext.goods.getData() == null ? "0" : String.valueOf(dataContext.goods.getData().size());
    }

    /**
     * Joins the layer's bound data name and index, e.g. name title and index 2 give title_2; a
     * null layer gives null.
     */
    private static String layerOf(LayerObject layer) {
        return layer == null ? null : layer.getBindDataName() + "_" + layer.getBindDataIndex();
    }

    /** Leaving, finishing and exporting the edit. */
    public static final class ExportTrack {
        public static void trackExitEdit(DataContext dataContext) {
            click(pageName, "ExitEdit", props("tid", tidOf(dataContext)));
        }

        public static void trackFinishEdit(DataContext dataContext) {
            click(pageName, "FinishEdit", props("tid", tidOf(dataContext), "goods_count", goodsCountOf(dataContext)));
        }

        /** The dialog that asks to add goods before leaving was shown. */
        public static void exposeDetainGoods(DataContext dataContext) {
            click(pageName, "DetainGoodsShow", props("tid", tidOf(dataContext)));
        }

        public static void trackDetainQuit(DataContext dataContext) {
            click(pageName, "DetainQuit", props("tid", tidOf(dataContext)));
        }

        public static void trackDetainAddGoods(DataContext dataContext) {
            click(pageName, "DetainAddGoods", props("tid", tidOf(dataContext)));
        }

        public static void exposeEditPanels(int panel, String templateId) {
            click(pageName, "EditPanelShow", props("tid", templateId, "panel", String.valueOf(panel)));
        }

        /**
         * duration is the given total, while cost is the time from startTime to now by
         * System.currentTimeMillis, e.g. a startTime 1500 ms ago gives "1500".
         */
        public static void trackExport(boolean success, DataContext dataContext, long totalDuration, long startTime) {
            click(pageName, success ? "ExportSuccess" : "ExportFail", props("tid", tidOf(dataContext),
                    "duration", String.valueOf(totalDuration), "cost", String.valueOf(System.currentTimeMillis() - startTime)));
        }
    }

    /** The editor's timeline of clips. */
    public static final class TimelineTrack {
        /**
         * Shared by all timeline clicks until setTimelineParams runs again; before the first call
         * tid is null, so props drops it, and panel is 0.
         */
        private static String templateId;
        private static int position;

        public static void setTimelineParams(String tid, int panelPosition) {
            templateId = tid;
            position = panelPosition;
        }

        /**
         * The common fragment-click properties: the stored tid and panel plus the clip's index and
         * material type.
         */
        private static Map<String, String> clip(String index, String materialType) {
            return props("tid", templateId, "panel", String.valueOf(position), "index", index, "material_type", materialType);
        }

        public static void trackTimeLineEdit() {
            click(pageName, "TimelineEdit", props("tid", templateId));
        }

        public static void trackFragmentSelect(String index, String materialType) {
            click(pageName, "FragmentSelect", clip(index, materialType));
        }

        public static void trackFragmentUnselect(String index, String materialType) {
            click(pageName, "FragmentUnselect", clip(index, materialType));
        }

        public static void trackFragmentChange(String index, String materialType) {
            click(pageName, "FragmentChange", clip(index, materialType));
        }

        public static void trackFragmentClip(String index, String materialType) {
            click(pageName, "FragmentClip", clip(index, materialType));
        }
    }

    /** The editor's title texts. */
    public static final class TextTrack2 {
        public static void trackTextEdit(String templateId, LayerObject layer) {
            click(pageName, "TextEdit", props("tid", templateId, "layer", layerOf(layer)));
        }

        public static void trackTextEditConfirm(String templateId, LayerObject layer, String text) {
            click(pageName, "TextEditConfirm", props("tid", templateId, "layer", layerOf(layer), "text", text));
        }

        /**
         * count is the number of layers in inRange, 0 for null.
         */
        public static void trackPreviewTextSelect(String templateId, int index, LayerObject layer, List<LayerObject> inRange) {
            click(pageName, "PreviewTextSelect", props("tid", templateId, "index", String.valueOf(index),
                    "layer", layerOf(layer), "count", String.valueOf(inRange == null ? 0 : inRange.size())));
        }

        public static void trackTimelineTextSelect(String templateId, LayerObject layer, List<LayerObject> inRange) {
            click(pageName, "TimelineTextSelect", props("tid", templateId, "layer", layerOf(layer),
                    "count", String.valueOf(inRange == null ? 0 : inRange.size())));
        }
    }

    /** The goods cards of the edit. */
    public static final class GoodsTrack {
        public static void trackSelectItem(String templateId, String type, String count) {
            click(pageName, "GoodsSelect", props("tid", templateId, "type", type, "count", count));
        }

        public static void trackDeleteItem(String templateId, String type, String count) {
            click(pageName, "GoodsDelete", props("tid", templateId, "type", type, "count", count));
        }

        public static void trackAddOneItem(String templateId) {
            click(pageName, "GoodsAddOne", props("tid", templateId));
        }

        public static void trackAddMultiItem(String templateId, String count) {
            click(pageName, "GoodsAddMulti", props("tid", templateId, "count", count));
        }

        public static void trackReplaceItem(String templateId, String type, String count) {
            click(pageName, "GoodsReplace", props("tid", templateId, "type", type, "count", count));
        }
    }

    /** The preview of one picked photo. */
    public static final class PhotoPreviewTrack {
        /**
         * Photo preview events go to this page, not to pageName.
         */
        private static final String PAGE = "Page_UmiPhotoPreview";

        /**
         * Sets the preview page's name and a tid property; a null tid is kept here because this
         * map does not go through props.
         */
        public static void updatePreviewPage(Activity activity, String tid) {
            Map<String, String> properties = new HashMap<>();
            properties.put("tid", tid);
            updatePage(activity, PAGE, properties);
        }

        public static void trackCancel(String index, String tid) {
            click(PAGE, "Cancel", clip(index, tid));
        }

        public static void trackConfirm(String index, String tid) {
            click(PAGE, "Confirm", clip(index, tid));
        }

        /**
         * Unlike props, this keeps null values in the map.
         */
        private static Map<String, String> clip(String index, String tid) {
            Map<String, String> properties = new HashMap<>();
            properties.put("index", index);
            properties.put("tid", tid);
            return properties;
        }
    }
}
