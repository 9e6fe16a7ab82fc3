/*
 * Generic listener that is called with the sender and an event payload.
 */
package com.taobao.tixel.api.export;

public interface EventCallback<T, E>
{
    void onEvent(T sender, E args);
}
