/*
 * A fallback tracker that turns each tracking call into a debug log line under the TNodeTrack tag
 * and keeps no state between calls, so the calls may come in any order.
 */
package com.taobao.tao.flexbox.layoutmanager.adapter.impl;

import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.PageTracker;
import com.taobao.tao.flexbox.layoutmanager.log.Logger;

import java.util.Arrays;
import java.util.Map;

/**
 * The tracker pages use when the host sets none: every page and click event goes to the log.
 */
public class DefaultPageTracker implements PageTracker {
    private static final String TAG = "TNodeTrack";

    @Override
    public void trackPageProperties(Object page, Map<String, String> properties) {
        Logger.d(TAG, "page properties " + properties);
    }

    @Override
    public void trackEvent(String eventName, int value, Object param1, Object param2, Object param3, String... tag) {
        // Only param1 is written out; param2 and param3 do not appear in the line. The tag varargs
        // print as a list, for example [a, b], or [] when none are passed.
        Logger.d(TAG, "event " + eventName + " " + value + " " + param1 + " " + Arrays.toString(tag));
    }

    @Override
    public String[] getPageNames(Object page) {
        // Returns an empty array rather than null, so callers can iterate over it without a check.
        return new String[0];
    }

    @Override
    public void setGlobalParams(Map<String, String> globalParams) {
        Logger.d(TAG, "global " + globalParams);
    }

    @Override
    public void buttonClicked(String buttonName, String tag, String... spm) {
        Logger.d(TAG, "click " + buttonName + " " + tag + " " + Arrays.toString(spm));
    }

    @Override
    public void pageAppear(Object page, String spm) {
        Logger.d(TAG, "appear " + spm);
    }

    @Override
    public void pageAppearDonotSkip(Object page, String spm) {
        // Writes the same line as pageAppear, so the two calls cannot be told apart in the log.
        Logger.d(TAG, "appear " + spm);
    }

    @Override
    public void pageDisAppear(Object page) {
        Logger.d(TAG, "disappear");
    }

    @Override
    public void updateNextPageProperties(Map<String, String> properties) {
        Logger.d(TAG, "next page " + properties);
    }

    @Override
    public void updatePageName(Object page, String name) {
        Logger.d(TAG, "page name " + name);
    }

    @Override
    public void updatePageProperties(Object page, Map<String, String> properties) {
        Logger.d(TAG, "page properties " + properties);
    }

    @Override
    public void updatePageUrl(Object page, String url) {
        Logger.d(TAG, "page url " + url);
    }
}
