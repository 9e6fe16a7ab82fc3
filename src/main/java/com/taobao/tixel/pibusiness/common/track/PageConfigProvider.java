/*
 * Supplies, keyed by page class, the PageInfo and the step index that PageSpmTracker reads when a
 * page is created.
 */
package com.taobao.tixel.pibusiness.common.track;

import java.util.Map;

public interface PageConfigProvider
{
    Map<Object, PageInfo> getPageInfoMap();

    Map<Object, Integer> getPageIndexMap();
}
