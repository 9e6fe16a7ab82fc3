/*
 * Supplies an optional consumer of ImageDescription; null means there is no consumer.
 */
package com.taobao.tixel.api.media.camera;

import androidx.annotation.Nullable;

import com.taobao.taopai.media.ImageDescription;
import com.taobao.tixel.api.function.TixelConsumer;

public interface ImageDescriptorProvider {
    @Nullable
    TixelConsumer<ImageDescription> getImageDescriptorConsumer();
}
