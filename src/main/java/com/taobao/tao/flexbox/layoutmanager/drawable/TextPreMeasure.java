/*
 * Precomputes StaticLayouts for page text on background threads so TextDrawable2 can pick them up
 * from a shared futureMap instead of measuring at layout time. preMeasureText runs for a render
 * request whose URL prefix-matches a configured key (isPreMeasurable records that match). It
 * resolves the configured list paths in the initial data and, for the first non-empty list,
 * registers fixed-width paths and starts FixedWidthPreMeasureTask for each bound text.
 * submitMeasure starts TextMeasureTask and stores its future under text plus style JSON, the key
 * TextDrawable2 rebuilds. During layout, getFixedWidthMeasure builds the style JSON for a node
 * whose data path and binding are registered, and updateJson caches it and hands it to
 * ConfigUpdateTask.
 */
package com.taobao.tao.flexbox.layoutmanager.drawable;

import android.os.AsyncTask;
import android.os.Build;
import android.text.StaticLayout;
import android.text.TextUtils;

import androidx.core.os.TraceCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.FeatureFlags;
import com.taobao.tao.flexbox.layoutmanager.component.TextComponent;
import com.taobao.tao.flexbox.layoutmanager.core.LayoutNode;
import com.taobao.tao.flexbox.layoutmanager.core.PathResolver;
import com.taobao.tao.flexbox.layoutmanager.core.RenderManager;
import com.taobao.tao.flexbox.layoutmanager.log.Logger;
import com.taobao.tao.flexbox.layoutmanager.resolver.element.TextResolver;
import com.taobao.tao.flexbox.layoutmanager.util.JsonLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class TextPreMeasure {

    static int breakStrategy = Build.VERSION.SDK_INT < 23 ? 0 : 1;

    /**
     * Each config entry maps a URL prefix to listKeyPaths and fixedWidthKeyPaths, the shape read
     * by preMeasureText, preloadFixedWidth and getFixedWidthMeasure.
     */
    private static JSONObject preMeasureConfig = FeatureFlags.getPreTextMeasureConfig("{\n" +
            "    \"https://cdn.example/tnode/page/\":{\n" +
            "        \"listKeyPaths\":[\n" +
            "            \"list\",\n" +
            "            \"tags[0].list\",\n" +
            "            \"tabs[1].tags[0].list\"\n" +
            "        ],\n" +
            "        \"fixedWidthKeyPaths\":[\n" +
            "            \"tabs[].tags[].list[] {{content.$flattitle}}\"\n" +
            "        ]}}");
    /**
     * Holds every fixed-width path string seen by preloadFixedWidth; getFixedWidthMeasure accepts
     * only keys found here, so an unpreloaded page gets no style JSON.
     */
    private static Set<String> fixedWidthKeys = new HashSet<>();
    // access-ordered map of pending layout results, keeping the 128 most recently used
    private Map<String, Future<StaticLayout>> futureMap = Collections.synchronizedMap(new TextPreMeasure$1(this, 16, 0.75f, true));
    /**
     * Render URL to the config key it prefix-matched; filled by isPreMeasurable and read by
     * preMeasureText and getFixedWidthMeasure.
     */
    private Map<String, String> keyToConfigKey = new HashMap<>();
    /**
     * Style JSON per "TNodeTextMeasure_" key, filled by updateJson and by loadJson.
     */
    private Map<String, JSONObject> jsonCache = new HashMap<>();
    /**
     * Keys already submitted; submitMeasure returns early for a key found here, so one text and
     * style pair is submitted once.
     */
    private final List<Object> pendingKeys = Collections.synchronizedList(new ArrayList<>());

    private TextPreMeasure() {}

    /**
     * Returns the first entry of the node's "text" binding attribute when it is a String, else
     * null.
     */
    private String getBoundText(LayoutNode layoutNode) {
        Map<String, Object> bindattr = (Map<String, Object>) layoutNode.getNodeData().getAttributes().get("bindattrs");
        if (bindattr != null && bindattr.get("text") instanceof ArrayList) {
            ArrayList<Object> texts = (ArrayList<Object>) bindattr.get("text");
            if (texts != null && texts.size() > 0) {
                Object text = texts.get(0);
                if (text instanceof String) {
                    return (String) text;
                }
            }
        }
        return null;
    }

    /**
     * Its JSON string becomes part of the futureMap key, so any differing value gives a different
     * key; boxShadow is added only when non-empty.
     */
    private JSONObject buildMeasureJson(float textSize, int textColor, int maxLines, boolean bold, float fixedWidth,
                                        float lineSpacing, String shadowStr) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("size", textSize);
        jsonObject.put("color", textColor);
        jsonObject.put("maxLines", maxLines);
        jsonObject.put("bold", bold);
        jsonObject.put("width", fixedWidth);
        jsonObject.put("lineSpacingAdd", lineSpacing);
        if (!TextUtils.isEmpty(shadowStr)) {
            jsonObject.put("boxShadow", shadowStr);
        }
        return jsonObject;
    }

    public static TextPreMeasure getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * For each list item and each fixed-width path, registers the path and, for a path of the form
     * "listPath {{textPath}}", resolves textPath against the item.
     */
    private void preloadFixedWidth(JSONObject configJO, JSONArray arrayList) {
        if (arrayList != null && arrayList.size() > 0) {
            for (int i = 0; i < arrayList.size(); i++) {
                JSONObject data = arrayList.getJSONObject(i);
                JSONArray fixedWidthKeyPaths = configJO.getJSONArray("fixedWidthKeyPaths");
                if (fixedWidthKeyPaths != null) {
                    for (int j = 0; j < fixedWidthKeyPaths.size(); j++) {
                        String fixedWidthKeyPath = fixedWidthKeyPaths.getString(j);
                        fixedWidthKeys.add(fixedWidthKeyPath);
                        String key = "TNodeTextMeasure_" + fixedWidthKeyPath;
                        if (fixedWidthKeyPath.contains(" ")) {
                            // Only the token after the first space is used. Example: "a[].b
                            // {{c.d}}" gives "{{c.d}}", then "c.d" after removing the braces.
                            String textPath = fixedWidthKeyPath.split(" ")[1];
                            if (textPath.startsWith("{{") && textPath.endsWith("}}")) {
                                textPath = textPath.substring(2, textPath.length() - 2);
                                Object text = PathResolver.resolve(null, data, textPath);
                                if (text instanceof String) {
                                    // The task gets the same "TNodeTextMeasure_" key that
                                    // getFixedWidthMeasure passes to updateJson.
                                    AsyncTask.THREAD_POOL_EXECUTOR.execute(new FixedWidthPreMeasureTask(this, key, (String) text));

                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Empty text or null style submits nothing.
     */
    final void submitMeasure(String text, JSONObject jsonObject) {
        if (!TextUtils.isEmpty(text) && jsonObject != null) {
            String futureHashMapKey = text + jsonObject.toJSONString();
            synchronized (pendingKeys) {
                if (pendingKeys.contains(futureHashMapKey)) {
                    return;
                }
            }
            // The result future is stored before the layout exists; readers in TextDrawable2 poll
            // it with a zero timeout.
            Future<StaticLayout> future = ((ExecutorService) AsyncTask.THREAD_POOL_EXECUTOR).submit(new TextMeasureTask(this, jsonObject, text));
            pendingKeys.add(futureHashMapKey);
            futureMap.put(futureHashMapKey, future);
            Logger.d("TNODETExt", "futureHashMap.put text:" + text + " width:" + jsonObject.getIntValue("width"));
        }
    }

    private void updateJson(String fixedWidthKey, JSONObject json) {
        // An equal JSON for the key skips the cache write and the background task.
        if (json.equals(jsonCache.get(fixedWidthKey))) {
            return;
        }
        jsonCache.put(fixedWidthKey, json);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new ConfigUpdateTask(this, fixedWidthKey, json));
    }



    /**
     * Cache first; a null load is not cached, so a later call retries JsonLoader.
     */
    final JSONObject loadJson(String fixedWidthKey) {
        if (jsonCache.get(fixedWidthKey) != null) {
            return jsonCache.get(fixedWidthKey);
        }
        JSONObject jsonObject = (JSONObject) JsonLoader.load(fixedWidthKey);
        if (jsonObject != null) {
            jsonCache.put(fixedWidthKey, jsonObject);
        }
        return jsonObject;
    }

    /**
     * Returns the style JSON for a node only when its render URL has a config entry, its data path
     * plus bound text equals a registered fixed-width path, and width is positive; otherwise null.
     */
    public JSONObject getFixedWidthMeasure(LayoutNode layoutNode, TextResolver textResolver, TextDrawable2 textDrawable2, float width) {
        String rootUrl = layoutNode.getNodeContext().renderUrl;
        String configUrl = keyToConfigKey.get(rootUrl);
        if (!TextUtils.isEmpty(configUrl) && preMeasureConfig!= null) {
            if (preMeasureConfig.getJSONObject(configUrl) != null) {
                JSONObject config = preMeasureConfig.getJSONObject(configUrl);
                String boundText = getBoundText(layoutNode);
                // With no binding of its own, the text of a single TextComponent child is used.
                if (TextUtils.isEmpty(boundText) && layoutNode.children != null && layoutNode.children.size() == 1
                        && layoutNode.children.get(0).getComponent() instanceof TextComponent) {
                    TextComponent textComponent = (TextComponent) layoutNode.children.get(0).getComponent();
                    boundText = getBoundText(textComponent.getTNode());
                }
                if (TextUtils.isEmpty(boundText)) {
                    return null;
                }
                // Built in the same "path binding" form as the config entries, so it matches only
                // the full configured string.
                String fixedWidthKey = layoutNode.getNodeData().getDataPath() + " " + boundText;
                if (!fixedWidthKeys.contains(fixedWidthKey)) {
                    return null;
                }
                JSONArray fixedWidthKeyPaths = config.getJSONArray("fixedWidthKeyPaths");
                if (width > 0 && fixedWidthKeyPaths != null && fixedWidthKeyPaths.contains(fixedWidthKey)) {
                    // boxShadow is serialized so the shadow takes part in the key.
                    JSONObject jsonObject = buildMeasureJson(textDrawable2.getTextSize(), textDrawable2.getTextColor(), textResolver.maxLines, textDrawable2.getTextPaint().isFakeBoldText(), width, textResolver.lineSpacing, JSON.toJSONString(textResolver.boxShadow));
                    updateJson("TNodeTextMeasure_" + fixedWidthKey, jsonObject);
                    return jsonObject;
                }
            }
        }
        return null;
    }

    public Map<String, Future<StaticLayout>> getFutureMap() {
        return futureMap;
    }

    public void preMeasureText(RenderManager.RenderRequest renderRequest) {
        TraceCompat.beginSection("preMeasureText");
        // Every exit below closes the trace section opened above.
        if (renderRequest != null && isPreMeasurable(renderRequest.renderUrl)) {
            String configKey = keyToConfigKey.get(renderRequest.renderUrl);
            if (!TextUtils.isEmpty(configKey)) {
                if (preMeasureConfig!= null && preMeasureConfig.getJSONObject(configKey) != null) {
                    if (renderRequest.initialData instanceof JSONObject) {
                        JSONObject tnodeData = (JSONObject) renderRequest.initialData;
                        JSONObject configJO = preMeasureConfig.getJSONObject(configKey);
                        JSONArray listKeyPaths = configJO.getJSONArray("listKeyPaths");
                        if (listKeyPaths != null) {
                            for (int i = 0; i < listKeyPaths.size(); i++) {
                                String listKeyPath = listKeyPaths.getString(i);
                                Object filteredData = PathResolver.resolve(null, tnodeData, listKeyPath);
                                if (filteredData instanceof JSONArray) {
                                    JSONArray jsonArray = (JSONArray) filteredData;
                                    if (jsonArray.size() > 0) {
                                        preloadFixedWidth(configJO, jsonArray);
                                        // Only the first non-empty list is preloaded; later list
                                        // paths are ignored.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    TraceCompat.endSection();
                    return;
                }
                TraceCompat.endSection();
                return;
            }
            TraceCompat.endSection();
            return;
        }
        TraceCompat.endSection();
    }

    /**
     * False when the feature flag is off, the config is missing or the URL is empty; a match is
     * cached under the original URL.
     */
    public boolean isPreMeasurable(String url) {
        if (!FeatureFlags.isTextPreMeasureEnabled()) {
            return false;
        }
        if (preMeasureConfig == null) {
            return false;
        }
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // "dev." is removed before matching, so such a URL matches the same config key as the one
        // without it.
        String strippedUrl = url.replace("dev.", "");
        if (keyToConfigKey.containsKey(strippedUrl)) {
            keyToConfigKey.put(url, keyToConfigKey.get(strippedUrl));
            return true;
        }
        Set<String> configKeys = preMeasureConfig.keySet();
        for (String key : configKeys) {
            if (strippedUrl.startsWith(key)) {
                keyToConfigKey.put(url, key);
                return true;
            }
        }
        return false;
    }

    /**
     * The instance is created on first getInstance call, when the class loader initializes this
     * holder.
     */
    private static class InstanceHolder {
        private static TextPreMeasure instance = new TextPreMeasure();
    }

}
