/*
 * Keeps two kinds of extra values for a publishing flow. A static concurrent map holds free-form
 * key/value pairs that any caller in the process can read until clearAll. Sticker ids and urls are
 * stored in the flow's TaopaiParams, and each add or remove reads the stored list, turns it into
 * an ordered set without duplicates, changes it, and writes it back as a comma-joined string.
 */
package com.taobao.taopai.business.util;

import android.text.TextUtils;

import com.taobao.taopai.business.common.model.TaopaiParams;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The extra values a publishing flow collects on the way (the stickers used, the template...) and
 * hands to the publish step. Sticker ids and urls are kept in the flow's parameters as
 * comma-separated lists.
 */
public class UgcExtraUtils {

    public static final String KEY_STICKER_IDS = "sticker_ids";
    public static final String KEY_STICKER_URLS = "sticker_urls";

    /**
     * Static and shared by every caller in the process. ConcurrentHashMap rejects null keys and
     * values, which is why setValue and getValue check for null first.
     */
    private static final Map<String, String> VALUES = new ConcurrentHashMap<>();

    public static void setValue(String key, String value) {
        if (key == null) {
            return;
        }
        // Storing null removes the key instead.
        if (value == null) {
            VALUES.remove(key);
        } else {
            VALUES.put(key, value);
        }
    }

    public static String getValue(String key) {
        return key == null ? null : VALUES.get(key);
    }

    public static void clearAll() {
        VALUES.clear();
    }

    /**
     * Empty items are dropped, and duplicates collapse while keeping first-seen order: "a,,b,a"
     * gives [a, b]. A null or empty list gives an empty set.
     */
    private static Set<String> split(String list) {
        Set<String> set = new LinkedHashSet<>();
        if (!TextUtils.isEmpty(list)) {
            for (String item : list.split(",")) {
                if (!item.isEmpty()) {
                    set.add(item);
                }
            }
        }
        return set;
    }

    private static void update(TaopaiParams params, String key, String item, boolean add) {
        // A null params or an empty item leaves the stored list unchanged.
        if (params == null || TextUtils.isEmpty(item)) {
            return;
        }
        // A missing key reads as null, and split treats it as an empty list.
        Set<String> set = split(params.getParameters().get(key));
        if (add) {
            set.add(item);
        } else {
            set.remove(item);
        }
        // For example, with "a,b" stored, adding "c" gives "a,b,c", adding "a" leaves "a,b", and
        // removing the last item writes "".
        params.put(key, TextUtils.join(",", set));
    }

    public static void addStickerId(TaopaiParams params, String id) {
        update(params, KEY_STICKER_IDS, id, true);
    }

    /**
     * Sets the list to "" rather than removing the key.
     */
    public static void clearStickerIds(TaopaiParams params) {
        if (params != null) {
            params.put(KEY_STICKER_IDS, "");
        }
    }

    public static void addStickerUrl(TaopaiParams params, String url) {
        update(params, KEY_STICKER_URLS, url, true);
    }

    public static void removeStickerUrl(TaopaiParams params, String url) {
        update(params, KEY_STICKER_URLS, url, false);
    }
}
