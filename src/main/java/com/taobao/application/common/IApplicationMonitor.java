package com.taobao.application.common;

/**
 * Defines application monitoring: page listeners and app preferences
 */
public interface IApplicationMonitor {
    void addPageListener(IPageListener pageListener);

    void removePageListener(IPageListener pageListener);

    /**
     * An implementation without stored preferences can return IAppPreferences.DEFAULT.
     */
    IAppPreferences getAppPreferences();
}
