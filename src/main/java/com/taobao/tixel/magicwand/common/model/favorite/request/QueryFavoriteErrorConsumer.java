/*
 * Stateless RxJava error consumer for the is-favorite query, shared through INSTANCE. It logs the
 * message under the FavoriteApi tag and prints the stack trace when a throwable is given. No
 * caller is told of the failure.
 */
package com.taobao.tixel.magicwand.common.model.favorite.request;

import android.util.Log;

import com.taobao.tixel.magicwand.base.TagMatchKt;

final class QueryFavoriteErrorConsumer<T> implements io.reactivex.functions.Consumer<Throwable> {
    public static final QueryFavoriteErrorConsumer INSTANCE = new QueryFavoriteErrorConsumer<>();

    QueryFavoriteErrorConsumer() {
    }

    @Override
    public final void accept(Throwable th) {
        String tagOf;
        tagOf = TagMatchKt.tagOf(FavoriteApi.INSTANCE);
        Log.e(tagOf, "queryIsFavorite fail! " + (th != null ? th.getMessage() : null));
        if (th != null) {
            th.printStackTrace();
        }
    }
}
