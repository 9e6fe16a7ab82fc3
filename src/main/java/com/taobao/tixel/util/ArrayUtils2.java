/*
 * Maps every element of one array into another through a caller-supplied function.
 */
package com.taobao.tixel.util;

import androidx.annotation.NonNull;

import com.taobao.tixel.api.function.TixelFunction;

public class ArrayUtils2 {

    public static <T, R> void mapArray(@NonNull T[] source, @NonNull R[] destination,
                                       @NonNull TixelFunction<T, R> mapper) {
        // Iterates over the source length only, so the destination must be at least as long as the
        // source or an ArrayIndexOutOfBoundsException is thrown.
        for (int i = 0; i < source.length; ++i) {
            destination[i] = mapper.apply(source[i]);
        }
    }
}
