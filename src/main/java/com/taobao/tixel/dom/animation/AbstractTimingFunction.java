/*
 * Serializable base for timing function implementations; adds no behavior.
 */
package com.taobao.tixel.dom.animation;

import java.io.Serializable;

public abstract class AbstractTimingFunction implements TimingFunction, Serializable {
}
