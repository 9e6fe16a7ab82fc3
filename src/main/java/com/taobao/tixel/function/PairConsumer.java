/*
 * Takes two values of possibly different types and returns nothing.
 */
package com.taobao.tixel.function;

public interface PairConsumer<T, U> {
    void accept(T t, U u);
}
