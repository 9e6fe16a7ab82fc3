/*
 * Turns TNode click and lifecycle messages into tracker reports and page callbacks.
 * onHandleTNodeMessage maps the class name to an event, then reads tracking data from the message
 * params or from the node's numbered track events. Click reports are sent synchronously through
 * trackClickSync. Exposure reports go through trackAsync to a background TrackEventRunnable. Both
 * paths normalize the page name with a "Page_" prefix and flatten properties to strings with
 * toStringMap.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

import android.os.AsyncTask;
import android.util.Pair;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.LayoutUtils;
import com.taobao.tao.flexbox.layoutmanager.adapter.AdapterHub;
import com.taobao.tao.flexbox.layoutmanager.playback.PlaybackCallback;
import com.taobao.tao.flexbox.layoutmanager.log.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class EventTracker implements MessageHandler {

    /**
     * 异步跟踪事件
     */
    public static void trackAsync(final LayoutNode node, String pageName, final String eventName, final Object args, final Object argsEx) {
        // A null page name drops the event entirely.
        if (pageName == null) {
            return;
        }

        // A missing prefix is added: "Home" becomes "Page_Home", while "Page_Home" stays
        // unchanged.
        if (pageName != null && !pageName.startsWith("Page_")) {
            pageName = "Page_" + pageName;
        }

        final String finalPageName = pageName;
        // The properties are built and sent on AsyncTask's shared executor, so the caller does not
        // wait for the tracker.
        AsyncTask.execute(new TrackEventRunnable(args, argsEx, node, finalPageName, eventName));
    }

    /**
     * Builds the click properties on the calling thread and reports them through buttonClicked.
     */
    public static void trackClickSync(LayoutNode node, String pageName, String eventName, Object args, Object nextPageProps, Object argsEx) {
        if (pageName == null) {
            return;
        }

        if (!pageName.startsWith("Page_")) {
            pageName = "Page_" + pageName;
        }

        // argsEx is merged after args, so it wins on duplicate keys.
        final Map properties = new HashMap();
        Map argsMap = toStringMap(args);
        Map argsExMap = toStringMap(argsEx);

        if (argsMap != null) {
            properties.putAll(argsMap);
        }
        if (argsExMap != null) {
            properties.putAll(argsExMap);
        }
        if (node != null) {
            // A failure while reading the engine only drops the two DSL fields; the click is still
            // reported.
            try {
                properties.put("tnode_dsl_md5", node.getEngine().getCurrentMd5());
                properties.put("tnode_dsl_time", node.getEngine().getCurrentTime());
            } catch (Exception e) {

            }
        }

        // The array is sized from the map, so each entry fills one slot. For example {a=1, b=x}
        // gives ["a=1", "b=x"] in the HashMap's iteration order.
        String[] arrayProperties = new String[properties.size()];
        int i = 0;
        for (Object obj : properties.entrySet()) {
            Map.Entry entry = (Map.Entry) obj;
            String value = (String) entry.getKey() + "=" + entry.getValue();
            arrayProperties[i++] = value;
        }

        // Next-page properties are handed to the tracker before the click itself is reported.
        if(nextPageProps != null) {
            Map nextPage = toStringMap(nextPageProps);
            AdapterHub.getInstance().getTracker().updateNextPageProperties(nextPage);
        }

        AdapterHub.getInstance().getTracker().buttonClicked(pageName, eventName, arrayProperties);
    }

    private void trackClickEvent(final LayoutNode node, String pageName, final Map eventEntry) {
        if (eventEntry != null) {
            // Any exception, such as a name that is not a String, is logged instead of propagating
            // to the message handler.
            try {
                final String eventName = (String) eventEntry.get("name");
                final Object args = eventEntry.get("args");
                final Object nextPageArgs = eventEntry.get("nextPage");
                final Object argsEx = eventEntry.get("argsEx");

                trackClickSync(node, pageName, eventName, args, nextPageArgs, argsEx);
            } catch (Exception e) {
                Logger.error("trackClickEvent: " + e.getMessage());
            }
        }
    }

    /**
     * Accepts a JSON string or a Map; any other type, including null, yields null.
     */
    static Map toStringMap(Object args) {
        Map argsMap = null;
        if (args instanceof String) {
            argsMap = (Map) JSONObject.parseObject((String) args);
        } else if (args instanceof Map) {
            argsMap = (Map) args;
        }

        if (argsMap != null) {
            // Values are replaced in place, so a Map argument is itself changed: {"pos": 3}
            // becomes {"pos": "3"}. Only existing keys are overwritten, so iterating keySet
            // meanwhile adds no entries.
            Set<String> keys = argsMap.keySet();
            for (String key : keys) {
                Object value = argsMap.get(key);
                if ((value != null) && !(value instanceof String)) {
                    argsMap.put(key, value.toString());
                }
            }
        }
        return argsMap;
    }

    /**
     * 上报曝光事件
     */
    protected void trackExposureEvent(LayoutNode node, String pageName, final Map eventEntry) {
        if (eventEntry != null) {
            try {
                final String eventName = (String) eventEntry.get("name");
                final Object args = eventEntry.get("args");
                final Object argsEx = eventEntry.get("argsEx");

                // Exposure events take the asynchronous path, unlike clicks.
                trackAsync(node, pageName, eventName, args, argsEx);
            } catch (Exception e) {
                Logger.error("trackExposureEvent: " + e.getMessage());
            }
        }
    }

    @Override
    public boolean onHandleTNodeMessage(final LayoutNode node,
                                        final LayoutNode subNode,
                                        final String className,
                                        final String message,
                                        final Map params,
                                        final PlaybackCallback playback) {
        // Unknown class names keep the code -1, match no case below, and return false.
        int eventCode = -1;
        switch (className) {
            case "click":
                eventCode = 0;
                break;
            case "onwillappear":
                eventCode = 1;
                break;
            case "onwilldisappear":
                eventCode = 2;
                break;
            case "onscrollstatechanged":
                eventCode = 3;
                break;
            case "onpageappear":
                eventCode = 4;
                break;
            case "onpagedisappear":
                eventCode = 5;
                break;
        }

        String pageName;

        Pair ev;
        switch (eventCode) {
            case 0:
                Map eventEntry = null;
                // Click info in params takes precedence over the node's track event 0. If params
                // has no "clickInfo", eventEntry stays null and no click is tracked.
                if (params != null) {
                    pageName = (String) params.get("pageName");
                    try {
                        eventEntry = (Map) params.get("clickInfo");
                    } catch (Exception e) {
                        Logger.error("click trackinfo " + e.getMessage());
                    }
                } else {
                    ev = node.getTrackEvent(0);
                    if (ev != null) {
                        pageName = (String) ev.first;
                        eventEntry = (Map) ev.second;
                    } else {
                        pageName = null;
                    }
                }
                if (eventEntry != null) {
                    // Falls back to subNode when node is null.
                    trackClickEvent(node != null ? node : subNode, pageName, eventEntry);
                }

                // Track event 2's map goes to the page onClick callback whether or not a tracking
                // entry was found above.
                ev = node.getTrackEvent(2);
                if (ev != null && ev.second != null) {
                    AdapterHub.getInstance().getPageCallbacks().onClick(node.getEngine(), (Map) ev.second);
                }
                // Only the click branch returns true; every lifecycle branch returns false.
                return true;
            case 1:
                // Will-appear sends an exposure from event 1, whose first holds the page name and
                // second the entry, and then calls onWillAppear with event 3.
                ev = subNode.getTrackEvent(1);
                if (ev != null) {
                    trackExposureEvent(node == null ? subNode : node, (String) ev.first, (Map) ev.second);
                }
                ev = subNode.getTrackEvent(3);
                if (ev != null && ev.second != null) {
                    AdapterHub.getInstance().getPageCallbacks().onWillAppear(subNode.getEngine(), (Map) ev.second);
                }
                return false;
            case 2:
                // Will-disappear sends no exposure; it only calls the callback with event 3.
                ev = subNode.getTrackEvent(3);
                if (ev != null && ev.second != null) {
                    AdapterHub.getInstance().getPageCallbacks().onWillDisappear(subNode.getEngine(), (Map) ev.second);
                }
                return false;
            case 3:
                ev = node.getTrackEvent(5);
                if (ev != null && ev.second != null) {
                    // A state of 0 calls onScrollIdle and 1 calls onScrollDragging. Any other
                    // value, including a missing state (default -1), sends nothing. Missing
                    // offsets count as 0.
                    int scrollingStatus = LayoutUtils.toInt(params.get("state"), -1);

                    int totalX = LayoutUtils.toInt(params.get("totalX"), 0);
                    int totalY = LayoutUtils.toInt(params.get("totalY"), 0);
                    // The map is copied so the added offsets do not alter the map stored in the
                    // node's track event.
                    Map copyMap = new HashMap((Map) ev.second);
                    copyMap.put("currentOffsetX", totalX);
                    copyMap.put("currentOffsetY", totalY);
                    if (scrollingStatus == 0) {
                        AdapterHub.getInstance().getPageCallbacks().onScrollIdle(node.getEngine(), copyMap);
                    } else if (scrollingStatus == 1) {
                        AdapterHub.getInstance().getPageCallbacks().onScrollDragging(node.getEngine(), copyMap);
                    }
                }
                return false;
            case 4:
                // Page appear and page disappear both read track event 4.
                ev = node.getTrackEvent(4);
                if (ev != null && ev.second != null) {
                    AdapterHub.getInstance().getPageCallbacks().onPageAppear(node.getEngine(), (Map) ev.second);
                }
                return false;
            case 5:
                ev = node.getTrackEvent(4);
                if (ev != null && ev.second != null) {
                    AdapterHub.getInstance().getPageCallbacks().onPageDisappear(node.getEngine(), (Map) ev.second);
                }
                return false;
        }

        return false;
    }
}
