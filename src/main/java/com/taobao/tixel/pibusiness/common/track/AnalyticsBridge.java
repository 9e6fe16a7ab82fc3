/*
 * Adapts the foundation layer's UrlRouter onto this module. resolveUrl reads a remote config value
 * by key with a fallback, and dispatch sends a page exposure through TrackUtils.
 * PageSpmTracker.init installs an instance as the Tracker2 delegate.
 */
package com.taobao.tixel.pibusiness.common.track;

import com.taobao.tixel.pibusiness.common.config.RemoteConfig2;
import com.taobao.tixel.pifoundation.bridge.UrlRouter;

import java.util.Map;

class AnalyticsBridge
    implements UrlRouter
{
    final PageSpmTracker owner;

    AnalyticsBridge(PageSpmTracker owner)
    {
        this.owner = owner;
    }

    @Override
    public String resolveUrl(String key, String defaultValue)
    {
        return RemoteConfig2.getConfig(key, defaultValue);
    }

    @Override
    public void dispatch(String pageName, String spm, String spmLeaf,
                         Map<String, String> map)
    {
        // The spm argument fills sendPageExposure's topSpmSub slot and spmLeaf fills its leaf
        // slot.
        TrackUtils.sendPageExposure(pageName, spm, spmLeaf, map);
    }
}
