/*
 * Handles a failed shop video info request: the shared callback gets false with no data and a
 * load-failure tracking event is sent.
 */
package com.taobao.tixel.pibusiness.shopvideo;

import com.taobao.tixel.pibusiness.common.track.TrackUtils;

import io.reactivex.functions.Consumer;
import kotlin.jvm.functions.Function2;

final class ShopVideoInfoErrorHandler<T> implements Consumer<Throwable> {
    final Function2 callback;

    ShopVideoInfoErrorHandler(Function2 callback) {
        this.callback = callback;
    }

    @Override
    public final void accept(Throwable th) {
        // The callback is told first, so the caller sees the failure even if tracking throws.
        this.callback.invoke(false, null);
        TrackUtils.sendPageExposureSimple("native_video_view", "fail_in_load", null);
    }
}
