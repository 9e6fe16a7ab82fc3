/*
 * RxJava error consumer for the collect-list request that logs the failure at debug level and
 * passes the throwable's message to the wrapped callback's onError.
 */
package com.taobao.tixel.magicwand.common.model.favorite.request;

import android.util.Log;

import com.taobao.tixel.magicwand.base.TagMatchKt;
import com.taobao.tixel.magicwand.common.model.DataCallback2;

final class CollectErrorHandler<T> implements io.reactivex.functions.Consumer<Throwable> {
    final DataCallback2 $callback;

    CollectErrorHandler(DataCallback2 dataCallback2) {
        this.$callback = dataCallback2;
    }

    @Override
    public final void accept(Throwable th) {
        String tagOf;
        tagOf = TagMatchKt.tagOf(FavoriteApi.INSTANCE);
        Log.d(tagOf, "requestCollectDataList  failed !!! error:  " + (th != null ? th.getMessage() : null));
        // A null throwable, or one without a message, gives onError a null message.
        this.$callback.onError(th != null ? th.getMessage() : null);
    }
}
