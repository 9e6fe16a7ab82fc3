/*
 * Single-method contract that answers whether something can be used right now.
 */
package com.taobao.tixel.pibusiness.edit;

public interface Availability {
    boolean isAvailable();
}
