/*
 * Abstract receiver with two callbacks, one taking an ImageDescription and one a TimedImage, each
 * with a nullable speculation argument.
 */
package com.taobao.tixel.api.export;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.taopai.media.ImageDescription;
import com.taobao.taopai.media.TimedImage;

public abstract class ImageListener
{
    public abstract void onImageConfigured(@NonNull ImageDescription description, @Nullable Object speculation);

    public abstract void onImageCaptured(@NonNull TimedImage<?> timedImage, @Nullable Object speculation);
}
