/*
 * Function from a primitive int to a result of type R.
 */
package com.taobao.tixel.function;

public interface IntMapper<R> {
    R apply(int value);
}
