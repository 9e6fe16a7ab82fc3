/*
 * Defines a single no-argument flush operation for implementing types.
 */
package com.efs.sdk.base.listener;

public interface Flushable {

    void flush();
}
