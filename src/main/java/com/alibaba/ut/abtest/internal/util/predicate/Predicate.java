/*
 * Generic single-method check on a value, returning true or false.
 */
package com.alibaba.ut.abtest.internal.util.predicate;

public interface Predicate<T> {
    boolean test(T t);
}
