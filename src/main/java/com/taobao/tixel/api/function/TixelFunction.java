/*
 * One-argument function that maps an A to an R.
 */
package com.taobao.tixel.api.function;

public interface TixelFunction<A, R> {
    R apply(A a);
}
