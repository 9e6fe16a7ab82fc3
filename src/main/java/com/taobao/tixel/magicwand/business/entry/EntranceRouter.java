/*
 * Turns an intent or URL into a pair of a route key and an EntranceRoute instance. resolveIntent
 * accepts only intents aimed at EntranceActivity that carry data, then hands the URL to
 * resolveUrl. resolveUrl strips slashes from the URI path and looks it up in the static map. It
 * copies every query parameter into a new instance of the matching route class, with a special
 * case for the "activity" path. Unknown paths go through the downgrade_url fallback, which may
 * recurse into resolveUrl. Every failure ends in a DefaultRoute with an empty key.
 */
package com.taobao.tixel.magicwand.business.entry;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.taobao.tixel.magicwand.business.entry.entrance.BackRoute;
import com.taobao.tixel.magicwand.business.entry.entrance.CollectionEntrance;
import com.taobao.tixel.magicwand.business.entry.entrance.DefaultRoute;
import com.taobao.tixel.magicwand.business.entry.entrance.EntranceRoute;
import com.taobao.tixel.magicwand.business.entry.entrance.ExternRoute;
import com.taobao.tixel.magicwand.business.entry.entrance.HomeRoute;
import com.taobao.tixel.magicwand.business.entry.entrance.HotRoute;
import com.taobao.tixel.magicwand.business.entry.entrance.ItemEntrance;
import com.taobao.tixel.magicwand.business.entry.entrance.JingyingRoute;
import com.taobao.tixel.magicwand.business.entry.entrance.JsHandlerEntrance;
import com.taobao.tixel.magicwand.business.entry.entrance.MessageRoute;
import com.taobao.tixel.magicwand.business.entry.entrance.MineRoute;
import com.taobao.tixel.magicwand.business.entry.entrance.OneClickFilmRoute;
import com.taobao.tixel.magicwand.business.entry.entrance.QuickPublishRoute;
import com.taobao.tixel.magicwand.business.entry.entrance.ShootCameraRoute;
import com.taobao.tixel.magicwand.business.entry.entrance.ShootCutRoute;
import com.taobao.tixel.magicwand.business.entry.entrance.SpeechVideoPickerRoute;
import com.taobao.tixel.magicwand.business.entry.entrance.TemplateDetailRoute;
import com.taobao.tixel.magicwand.business.entry.entrance.TemplateListRoute;
import com.taobao.tixel.magicwand.business.entry.entrance.TopicTemplateListEntrance;
import com.taobao.tixel.magicwand.business.entry.entrance.TopicVideoListEntrance;
import com.taobao.tixel.magicwand.business.entry.entrance.VideoEditRoute;
import com.taobao.tixel.magicwand.business.entry.entrance.VideoPlayerRoute;
import com.taobao.tixel.magicwand.business.entry.entrance.WebRoute;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 所有入口的合并，类似view中的一个根viewgroup
 */
public class EntranceRouter {

    //协议与跳转路由的映射
    private static Map<String, Class<? extends EntranceRoute>> routeMap = new HashMap<>();
    /**
     * Filled once at class load. "activity" and "h5" both map to WebRoute; route classes are
     * created by reflection, so each needs an accessible no-argument constructor.
     */
    static
    {
        routeMap.put("home", HomeRoute.class);
        routeMap.put("jingying", JingyingRoute.class);
        routeMap.put("template_list", TemplateListRoute.class);
        routeMap.put("mine", MineRoute.class);
        routeMap.put("hot", HotRoute.class);
        routeMap.put("template_detail", TemplateDetailRoute.class);
        routeMap.put("activity", WebRoute.class);
        routeMap.put("h5", WebRoute.class);
        routeMap.put("quick_publish", QuickPublishRoute.class);
        routeMap.put("video_toplist_preview", ItemEntrance.class);

        routeMap.put("video_player", VideoPlayerRoute.class);
        routeMap.put("shoot_cut", ShootCutRoute.class);
        routeMap.put("video_edit", VideoEditRoute.class);
        routeMap.put("topic_video_list", TopicVideoListEntrance.class);
        routeMap.put("topic_template_list", TopicTemplateListEntrance.class);
        routeMap.put("template_collection", CollectionEntrance.class);

        routeMap.put("back", BackRoute.class); //后退动作
        routeMap.put("one_click_to_film", OneClickFilmRoute.class);
        routeMap.put("live_shoot", JsHandlerEntrance.class);
        routeMap.put("shoot_camera", ShootCameraRoute.class);
        routeMap.put("speech_video_picker", SpeechVideoPickerRoute.class);
        routeMap.put("message", MessageRoute.class);
    }



    //解析带有extern参数的特殊activity url

    /**
     *
     * @param uri 路径为activity、带有ch和extern参数的uri
     * @param externRouteClz extern合法时使用的路由类
     * @return Pair<String, EntranceRoute> first是uri的path，例如 /activity, second是对应的路由；
     * 不是该类url时返回null
     */
    private Pair<String, EntranceRoute> resolveActivityRoute(Uri uri,
                                                             Class<? extends EntranceRoute> externRouteClz) {
        if (uri == null || externRouteClz == null) {
            return null;
        }

        try {
            // Every slash is removed, so "/activity" becomes "activity".
            String path = uri.getPath().replace("/", "");

            if (!TextUtils.equals(path, "activity")) {
                return null;
            }

            String url = uri.getQueryParameter("url");
            // The decoded value is not kept; a missing url parameter makes this throw, and the
            // catch then returns null.
            URLDecoder.decode(url);

            //判断ch是否存在
            String channel = uri.getQueryParameter("ch");
            // Only channels starting with "sc", such as "sc_abc", take the extern branch; any
            // other channel falls through to return null.
            if (!TextUtils.isEmpty(channel) && channel.startsWith("sc")) {
                //再判断extern是否存在
                String externPath = uri.getQueryParameter("extern");
                // An empty extern, or the literal text "undefined", gives a DefaultRoute; the key
                // here is the raw path with slashes, such as "/activity".
                if (TextUtils.isEmpty(externPath) || TextUtils.equals(externPath, "undefined")) {
                    return new Pair<>(uri.getPath(), new DefaultRoute());
                } else {
                    EntranceRoute route = externRouteClz.newInstance();
                    applyQueryParams(uri, route);
                    return new Pair<>(uri.getPath(), route);
                }
            }
        } catch (Exception e) {

        }

        // A null result tells resolveUrl to use the mapped route class instead.
        return null;
    }


    //解析协议的降级方案

    /**
     *
     * @param uri 带有降级字段(downgrade_url)的uri
     */
    private Pair<String, EntranceRoute> resolveDowngradeRoute(String path, Uri uri) {
        // A missing or empty downgrade_url gives the default route.
        String downgradeUrl = uri.getQueryParameter("downgrade_url");
        if (uri == null || TextUtils.isEmpty(downgradeUrl)) {
            return defaultRoute();
        }

        // For http and https, a WebRoute gets the downgrade URL as its "url" parameter and keeps
        // the original unmatched path as its key.
        if (downgradeUrl.startsWith("http://") || downgradeUrl.startsWith("https://")) {//尝试使用h5模板
            try {
                WebRoute webRoute = WebRoute.class.newInstance();
                webRoute.putParam("url", downgradeUrl);
                return new Pair<>(path, webRoute);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        } else if (downgradeUrl.startsWith("qinpai://")) {
            return resolveUrl(downgradeUrl); //递归调用，直到降级方案合法为止
        }

        // Reached for any other scheme, or when creating the WebRoute fails.
        return defaultRoute();
    }

    /**
     * 把uri上所有的query参数添加到路由中
     */
    private void applyQueryParams(Uri uri, EntranceRoute routeEntry) {
        if (uri == null) {
            return;
        }

        // Each distinct name is copied once, using getQueryParameter, which gives the first value
        // when a name repeats.
        Set<String> queryParams = uri.getQueryParameterNames();
        if (queryParams != null && queryParams.size() > 0) {
            for (String param : queryParams) {
                routeEntry.putParam(param, uri.getQueryParameter(param));
            }
        }
    }

    //默认(空)跳转项目
    private Pair<String, EntranceRoute> defaultRoute() {
        // The empty key marks the no-op fallback.
        return new Pair<>("", new DefaultRoute());
    }

    /**
     * 输入android的intent，返回目标跳转的路由（默认值）和传输参数
     */
    public Pair<String, EntranceRoute> resolveIntent(Intent intent) {
        if (intent == null) {
            return defaultRoute();
        }

        String destTarget = "";
        if (intent.getComponent() != null) {
            destTarget = intent.getComponent().getClassName();
        }

        //如果目标target不是Entrance activity, 则使用默认路由
        if (TextUtils.isEmpty(destTarget) || !destTarget.endsWith("EntranceActivity")) {
            return defaultRoute();
        }

        //解析uri
        String data = intent.getDataString();
        if (TextUtils.isEmpty(data)) {
            return defaultRoute();
        }

        return resolveUrl(data);

    }

    /**
     * url转uri返回目标跳转的路由和传输参数
     *
     * 如果有多个url，放在downgrade_url中处理
     * @param url qinpai://template_list?id=1&topic=2&downgrade_url=https%3A%2F%2Fxxxxx
     */
    public Pair<String, EntranceRoute> resolveUrl(String url) {
        Uri uri = Uri.parse(url);
        // Opaque URIs such as "mailto:x" have no hierarchical path, so they go straight to the
        // default route.
        if (uri.isOpaque()) {
            return defaultRoute();
        }

        String path = uri.getPath().replace("/", "");

        // Unknown paths, including an empty path, go through the downgrade_url fallback.
        if (!routeMap.containsKey(path)) {
            return resolveDowngradeRoute(path, uri);
        }

        Class<? extends EntranceRoute> routeClass = routeMap.get(path);

        try {
            //判断extern是否存在
            Pair<String, EntranceRoute> activityRoute = resolveActivityRoute(uri, ExternRoute.class);
            if (activityRoute != null) {
                return activityRoute;
            }


            // Any reflection failure here is caught below and ends in the default route.
            EntranceRoute route = routeClass.newInstance();

            applyQueryParams(uri, route); //添加query动态参数

            // The key is the slash-free path, which EntrancePushListener records as the push key.
            return new Pair<>(path, route);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return defaultRoute();
    }

}
