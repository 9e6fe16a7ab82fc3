package com.taobao.tixel.api.function;

/**
 * A predicate.
 */
public interface TixelPredicate<E> {
    /**
     * Returns true if the input argument matches the predicate.
     *
     * @param arg
     */
    boolean test(E arg);
}
