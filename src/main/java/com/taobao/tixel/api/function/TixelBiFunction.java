/*
 * Two-argument function that returns a result of type R.
 */
package com.taobao.tixel.api.function;

public interface TixelBiFunction<A0, A1, R> {
    R apply(A0 a0, A1 a1);
}
