package com.taobao.tixel.dom.v1;

import java.io.Serializable;

/**
 * A change to how a track's time is played.
 */
public interface TimeEdit extends Serializable {
}
