/*
 * Singleton catalogue of the beauty options offered in the editor. Each option pairs a string key
 * with a label from resources and a selector icon.
 */
package com.taobao.tixel.pibusiness.edit.beauty;

import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pibusiness.edit.bottom.dialog.OptionItem;
import com.taobao.tixel.pifoundation.util.ResourceUtils;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.Metadata;

@Metadata
public final class BeautyItems {

    public static final BeautyItems INSTANCE;

    private BeautyItems() {
    }

    /**
     * Builds a new three-item list on every call and resolves the labels at that moment, so
     * callers get fresh objects each time.
     */
    public final List<OptionItem<String>> getBeautyItems() {
        return CollectionsKt.listOf(new OptionItem[]{
                new OptionItem<>("BeautySmoothingStrength",
                        ResourceUtils.getString(AppResources.StringRes2.beauty_smooth), AppResources.DrawableRes.selector_beauty_smoothing),
                new OptionItem<>("BeautyThinFaceStrength",
                        ResourceUtils.getString(AppResources.StringRes2.beauty_thin_face), AppResources.DrawableRes.selector_beauty_thin_face),
                new OptionItem<>("BeautyWhiteningStrength",
                        ResourceUtils.getString(AppResources.StringRes2.beauty_whiten), AppResources.DrawableRes.selector_beauty_whitening)});
    }

    static {
        // Created eagerly in the static initializer, so INSTANCE is ready as soon as the class
        // loads.
        INSTANCE = new BeautyItems();
    }
}
