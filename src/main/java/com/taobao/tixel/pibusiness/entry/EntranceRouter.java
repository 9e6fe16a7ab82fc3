/*
 * Maps a deep-link URL to an EntranceBase instance paired with its route path. The URI path, with
 * every slash removed, is looked up in a fixed table of four routes; a hit is instantiated
 * reflectively and given all query parameters. A miss goes to the downgrade_url query parameter,
 * which may open a web page or be routed again as a native URL. Unresolved cases yield an
 * EntranceNoop with an empty path instead of null, so callers can call open on the second element.
 */
package com.taobao.tixel.pibusiness.entry;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.taobao.tixel.pibusiness.entry.entrance.EntranceBack;
import com.taobao.tixel.pibusiness.entry.entrance.EntranceBase;
import com.taobao.tixel.pibusiness.entry.entrance.EntranceH5;
import com.taobao.tixel.pibusiness.entry.entrance.EntranceNoop;
import com.taobao.tixel.pibusiness.entry.entrance.EntranceRedirectResolver;
import com.taobao.tixel.pibusiness.entry.entrance.EntranceVideoPlayer;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class EntranceRouter {
    /**
     * Keys are paths with slashes stripped, so /video_player and video_player/ both match; each
     * value needs an accessible no-arg constructor for newInstance.
     */
    private static Map<String, Class<? extends EntranceBase>> routeTable = new HashMap<>();

    static {
        routeTable.put("activity", EntranceH5.class);
        routeTable.put("video_player", EntranceVideoPlayer.class);
        routeTable.put("publish", EntranceRedirectResolver.class);
        routeTable.put("back", EntranceBack.class);
    }

    private Pair<String, EntranceBase> resolveDowngrade(String path, Uri uri) {
        String downgradeUrl = uri.getQueryParameter("downgrade_url");
        // 优先查看是否有 downgrade_url, 有的话重定向向到对应的
        if (uri == null || TextUtils.isEmpty(downgradeUrl)) {
            // downgrade_url 不可用，返回兜底入口
            return fallbackEntrance();
        }

        if (downgradeUrl.startsWith("http://") || downgradeUrl.startsWith("https://")) {
            try {
                EntranceBase entrance = EntranceH5.class.newInstance();
                entrance.putParam("url", downgradeUrl);
                return new Pair<>(path, entrance);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        } else if (downgradeUrl.startsWith("native://")) {
            // 如果 url native 能匹配上一个本地的 entranceXXX
            return resolveRoute(downgradeUrl);
        }
        return fallbackEntrance();
    }

    /**
     * Copies each query parameter into the entrance, and putParam drops empty names; for
     * ?url=a&no_title=1 the entrance gets url and no_title.
     */
    private void applyQueryParams(Uri uri, EntranceBase entrance) {
        if (uri == null) {
            return;
        }

        Set<String> queryParams = uri.getQueryParameterNames();
        if (queryParams == null || queryParams.size() <= 0) {
            return;
        }

        for (String param : queryParams) {
            entrance.putParam(param, uri.getQueryParameter(param));
        }
    }

    private Pair<String, EntranceBase> fallbackEntrance() {
        return new Pair<>("", new EntranceNoop());
    }

    public Pair<String, EntranceBase> resolveIntent(Intent intent) {
        if (intent == null) {
            return fallbackEntrance();
        }

        ComponentName component = intent.getComponent();
        String className = "";
        if (component != null) {
            className = component.getClassName();
        }
        // Only explicit intents aimed at a class whose name ends in EntranceActivity are routed;
        // intents without a component fall back.
        if (TextUtils.isEmpty(className) || !className.endsWith("EntranceActivity")) {
            return fallbackEntrance();
        }

        String intentData = intent.getDataString();
        if (TextUtils.isEmpty(intentData)) {
            return fallbackEntrance();
        }

        return resolveRoute(intentData);
    }

    public Pair<String, EntranceBase> resolveRoute(String url) {
        Uri uri = Uri.parse(url);
        // Opaque URIs such as mailto:x have no path to route on.
        if (uri.isOpaque()) {
            return fallbackEntrance();
        }
        String path = uri.getPath().replace("/", "");
        if (!routeTable.containsKey(path)) {
            return resolveDowngrade(path, uri);
        } else {
            Class<? extends EntranceBase> entranceClass = routeTable.get(path);
            try {
                EntranceBase entranceBase = entranceClass.newInstance();
                applyQueryParams(uri, entranceBase);
                return new Pair<>(path, entranceBase);
            } catch (Exception e) {
                e.printStackTrace();
                return fallbackEntrance();
            }
        }
    }
}
