/*
 * Combines MediaSource, RaceControl and InputReceiver into one type and adds no members.
 */
package com.taobao.tixel.api.capture;

import com.taobao.tixel.api.input.InputReceiver;

public interface RaceMediaSource extends MediaSource, RaceControl, InputReceiver {
}
