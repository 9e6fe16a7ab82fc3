package com.taobao.tao.flexbox.layoutmanager.container.secondpage;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Drives the second page of a page: a page beside the first one that the user swipes or is sent
 * to. The host hands its second-page calls to it. T is the second page's view.
 */
public abstract class SecondPageController<T> {
    protected final SecondPageHost host;
    protected final Map<String, Object> params = new HashMap<>();
    protected T secondPage;

    protected SecondPageController(SecondPageHost host) {
        this.host = host;
    }

    /** Puts the two pages into the activity's content, as its child at index (-1: the last). */
    public abstract void attach(Activity activity, int index);

    /** The parameters the second page was last shown with. */
    public Map<String, Object> getParams() {
        return params;
    }

    /** Shows the second page with these parameters. */
    public abstract void onShow(Map params);

    /** Goes back to the first page. */
    public abstract void onHide(Map params);

    public abstract void postMessage(String message);

    public abstract void postEvent(String event);
}
