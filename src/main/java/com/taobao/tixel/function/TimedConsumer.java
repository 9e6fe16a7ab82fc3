/*
 * Takes a value together with a long timestamp and returns nothing.
 */
package com.taobao.tixel.function;

public interface TimedConsumer<T> {
    void accept(T t, long timestamp);
}
