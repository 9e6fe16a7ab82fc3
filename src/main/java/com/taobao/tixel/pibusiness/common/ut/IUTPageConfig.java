package com.taobao.tixel.pibusiness.common.ut;

import java.util.Map;

/** The tracking configs of an app's pages, keyed by the page's class. */
public interface IUTPageConfig {
    Map<Object, PageConfig> getPageInfos();
}
