// Stand-in for outside code: the analytics SDK (events go to the log; no server), written from its callers.
package com.ut.mini;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/** Sends events and follows pages; every event is written to the log under "UTTracker". */
public class UTTracker {
    private static final String TAG = "UTTracker";
    private final Map<Object, String> pageNames = new WeakHashMap<>();
    private final Map<Object, Map<String, String>> pageProperties = new WeakHashMap<>();
    private final Map<String, String> nextPageProperties = new HashMap<>();

    /**
     * Only logs the map in this stub; the real SDK uploads sent events.
     */
    public void send(Map<String, String> event) {
        Log.i(TAG, "event " + event);
    }

    public void pageAppear(Object page) {
        pageAppear(page, null);
    }

    public void pageAppear(Object page, String pageName) {
        if (page == null) {
            return;
        }
        if (pageName != null) {
            pageNames.put(page, pageName);
        }
        UTPageHitHelper.getInstance().setCurrentPage(page);
        Map<String, String> props = pageProperties.get(page);
        if (!nextPageProperties.isEmpty()) {
            if (props == null) {
                props = new HashMap<>();
                pageProperties.put(page, props);
            }
            props.putAll(nextPageProperties);
            nextPageProperties.clear();
        }
        Log.i(TAG, "page appear " + pageNameOf(page) + " " + (props == null ? "{}" : props));
    }

    public void pageAppearDonotSkip(Object page) {
        pageAppear(page);
    }

    public void pageAppearDonotSkip(Object page, String pageName) {
        pageAppear(page, pageName);
    }

    public void pageDisAppear(Object page) {
        if (page != null) {
            Log.i(TAG, "page disappear " + pageNameOf(page));
        }
    }

    public void updatePageName(Object page, String pageName) {
        if (page != null) {
            pageNames.put(page, pageName);
        }
    }

    public void updatePageProperties(Object page, Map<String, String> properties) {
        if (page == null || properties == null) {
            return;
        }
        Map<String, String> props = pageProperties.get(page);
        if (props == null) {
            props = new HashMap<>();
            pageProperties.put(page, props);
        }
        props.putAll(properties);
    }

    public void updateNextPageProperties(Map<String, String> properties) {
        if (properties != null) {
            nextPageProperties.putAll(properties);
        }
    }

    /**
     * Empty in this stub, so the page still shows in the page logs; the real SDK leaves a skipped
     * page out of its page events.
     */
    public void skipPage(Object page) {
    }

    private String pageNameOf(Object page) {
        String name = pageNames.get(page);
        return name != null ? name : page.getClass().getSimpleName();
    }

    /** Name last given to the page, or its class name. */
    String getPageName(Object page) {
        return page == null ? null : pageNameOf(page);
    }
}
