/*
 * Pairs an optional name with a value of any type; instances are built only through of.
 */
package com.taobao.tixel.dom.named;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class GenericValue<T> extends NamedValue {
    private T value;

    private GenericValue(@Nullable String name, @NonNull T value) {
        super(name);
        this.value = value;
    }

    public static <T> GenericValue<T> of(@NonNull String name, @Nullable T value) {
        return new GenericValue<>(name, value);
    }

    public T getValue() {
        return value;
    }
}
