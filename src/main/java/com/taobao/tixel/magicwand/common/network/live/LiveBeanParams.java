/*
 * Paging parameters for a live-list request, starting with no page token.
 */
package com.taobao.tixel.magicwand.common.network.live;

import androidx.annotation.Keep;

@Keep
class LiveBeanParams {
    //强制刷新标志，默认传1
    public int forcedRefresh = 1;
    //翻页游标
    public String nextPageToken = null;
}
