/*
 * Deprecated alias that only extends PairConsumer and adds no members.
 */
package com.taobao.tixel.api.function;

import com.taobao.tixel.function.PairConsumer;

@Deprecated
public interface TixelBiConsumer<T, U> extends PairConsumer<T, U>
{
}
