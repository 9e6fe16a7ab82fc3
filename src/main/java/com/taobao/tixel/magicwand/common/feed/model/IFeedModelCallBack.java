/*
 * Events a feed model reports to its listener: load start, success, failure and cached items.
 */
package com.taobao.tixel.magicwand.common.feed.model;

import java.util.List;

public interface IFeedModelCallBack<T> {
        void onLoadStart();

        void onLoadSuccess(List<T> dataList);

        void onLoadFail(String errorMessage);

        void onCacheLoad(List<T> dataList);
}
