/*
 * Supplies one long duration value, which its name gives in microseconds.
 */
package com.taobao.tixel.magicwand.business.edit;

public interface IDurationLimit {

    long getOriginalDurationUs();
}
