/*
 * Takes no arguments and supplies a value of type T.
 */
package com.taobao.tixel.api.function;

public interface TixelSupplier<T>
{
    T get();
}
