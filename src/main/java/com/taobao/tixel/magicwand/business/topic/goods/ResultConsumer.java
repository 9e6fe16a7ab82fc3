/*
 * RxJava consumer that passes each GoodsListResponseData it receives straight to the wrapped
 * Kotlin function.
 */
package com.taobao.tixel.magicwand.business.topic.goods;

import io.reactivex.functions.Consumer;
import kotlin.Metadata;
import kotlin.jvm.functions.Function1;

@Metadata
final class ResultConsumer<T> implements Consumer<GoodsListResponseData> {
   final Function1 callback;

   ResultConsumer(Function1 callback) {
      this.callback = callback;
   }

   @Override
   public final void accept(GoodsListResponseData data) {
      // The function's return value is discarded.
      this.callback.invoke(data);
   }
}
