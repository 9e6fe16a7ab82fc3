/*
 * Reports a failed shop info request to the callback with a false flag and null data, then logs a
 * fail_in_load exposure; the throwable is never inspected.
 */
package com.taobao.tixel.magicwand.business.shopvideo;

import com.taobao.tixel.pibusiness.common.track.TrackUtils;

import io.reactivex.functions.Consumer;
import kotlin.jvm.functions.Function2;

final class ShopInfoErrorHandler<T> implements Consumer<Throwable> {
    final Function2 callback;

    ShopInfoErrorHandler(Function2 callback) {
        this.callback = callback;
    }

    @Override
    public final void accept(Throwable throwable) {
        this.callback.invoke(Boolean.valueOf(false), null);
        TrackUtils.sendPageExposureSimple("native_video_view", "fail_in_load", null);
    }
}
