/*
 * Supplies the fixed list of beauty options shown in the beauty panel: smoothing, thin face and
 * whitening. Each entry pairs a string key with a localized label and a selector drawable.
 */
package com.taobao.tixel.magicwand.business.edit.beauty;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.bottom.dialog.OptionItem;
import com.taobao.tixel.magicwand.common.utils.ResourceUtils;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class BeautyItemProvider {
    /**
     * Single shared instance; the private constructor below keeps callers from creating others.
     */
    public static final BeautyItemProvider INSTANCE = new BeautyItemProvider();

    private BeautyItemProvider() {
    }

    public final List<OptionItem<String>> getItems() {
        // A new list is built on each call, so labels are read from resources at call time. Items
        // keep this order: smoothing, thin face, whitening.
        return CollectionsKt.listOf(new OptionItem<>("BeautySmoothingStrength", ResourceUtils.getString(R.string.beauty_smooth), R.drawable.selector_beauty_smoothing), new OptionItem<>("BeautyThinFaceStrength", ResourceUtils.getString(R.string.beauty_thin_face), R.drawable.selector_beauty_thin_face), new OptionItem<>("BeautyWhiteningStrength", ResourceUtils.getString(R.string.beauty_whiten), R.drawable.selector_beauty_whitening));
    }
}
