/*
 * Declares page analytics hooks: appear and disappear events, name, URL and property updates,
 * global and next-page properties, button clicks and custom events. Pages are typed as Object, so
 * any host page type can be passed.
 */
package com.taobao.tao.flexbox.layoutmanager.adapter.interfaces;

import java.util.Map;

public interface PageTracker {
    void trackPageProperties(Object page, Map<String, String> properties);
    /**
     * The trailing tag is varargs, so callers may leave it out, in which case it arrives as an
     * empty array.
     */
    void trackEvent(String eventName, int value, Object param1, Object param2, Object param3, String... tag);
    String[] getPageNames(Object page);
    void setGlobalParams(Map<String, String> globalParams);
    void buttonClicked(String buttonName, String tag, String... spm);
    void pageAppear(Object page, String spm);
    void pageAppearDonotSkip(Object page, String spm);
    void pageDisAppear(Object page);
    void updateNextPageProperties(Map<String, String> properties);
    void updatePageName(Object page, String tag);
    void updatePageProperties(Object page, Map<String, String> properties);
    void updatePageUrl(Object page, String url);
}
