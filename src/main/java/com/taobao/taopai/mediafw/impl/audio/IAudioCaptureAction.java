/*
 * Joins MediaSource and InputReceiver so one type serves as either audio source.
 */
package com.taobao.taopai.mediafw.impl.audio;

import com.taobao.tixel.api.capture.MediaSource;
import com.taobao.tixel.api.input.InputReceiver;

public interface IAudioCaptureAction extends MediaSource, InputReceiver{
}
