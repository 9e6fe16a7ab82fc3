/*
 * Stateless RxJava error consumer that writes one fixed error line to the log and drops the
 * throwable, so its shared INSTANCE can sit on any stream.
 */
package com.taobao.tixel.magicwand.common.model.favorite;

import android.util.Log;

final class TopUploadErrorConsumer<T> implements io.reactivex.functions.Consumer<Throwable> {
    public static final TopUploadErrorConsumer INSTANCE = new TopUploadErrorConsumer<>();

    TopUploadErrorConsumer() {
    }

    @Override
    public final void accept(Throwable th) {
        Log.e("TopFavoriteModelHelper", "uploadContentId fail!");
    }
}
