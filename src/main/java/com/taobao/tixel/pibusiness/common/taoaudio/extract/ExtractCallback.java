/*
 * Receives the extracted audio files and their parameter, or a failure.
 */
package com.taobao.tixel.pibusiness.common.taoaudio.extract;

import java.io.File;
import java.util.List;

public interface ExtractCallback {
    void onSuccess(AudioExtractParam param, List<File> files);

    void onFail();
}
