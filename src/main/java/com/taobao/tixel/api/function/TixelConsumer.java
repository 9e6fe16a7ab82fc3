/*
 * Single-argument callback that returns no result.
 */
package com.taobao.tixel.api.function;

public interface TixelConsumer<T>
{
    void accept(T thiz);
}
