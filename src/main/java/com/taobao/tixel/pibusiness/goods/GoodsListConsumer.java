/*
 * Adapts a Kotlin Function1 into an RxJava Consumer, so each emitted value reaches the callback as
 * a GoodsListResponseData.
 */
package com.taobao.tixel.pibusiness.goods;

import io.reactivex.functions.Consumer;
import kotlin.jvm.functions.Function1;

final class GoodsListConsumer<T> implements Consumer {
    final Function1 callback;

    GoodsListConsumer(Function1 callback) {
        this.callback = callback;
    }

    public final void onResult(GoodsListResponseData goodsListResponseData) {
        this.callback.invoke(goodsListResponseData);
    }

    @Override
    public void accept(Object obj) {
        // A value of any other type fails here with ClassCastException before the callback runs.
        onResult((GoodsListResponseData) obj);
    }
}
