/*
 * Base type for lookups that map an ordered list of font family names to a Typeface, or to null
 * when nothing is found.
 */
package com.taobao.tixel.android.graphics;

import android.graphics.Typeface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.tixel.api.marker.TixelMarker;

public abstract class TypefaceProviderBase implements TixelMarker  {

    @Nullable
    public abstract Typeface findTypeface(@NonNull String[] family);
}
