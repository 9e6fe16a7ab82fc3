/*
 * Marker interface for speech-identification request listeners; it adds no methods.
 */
package com.taobao.tixel.magicwand.common.network.speechidentify;

import com.taobao.tixel.magicwand.common.network.IMtopRequest;

public interface ISpeechRequest extends IMtopRequest {
}
