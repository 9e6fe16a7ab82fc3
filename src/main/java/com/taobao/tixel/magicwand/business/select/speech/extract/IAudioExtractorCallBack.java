/*
 * Receives the result of an audio extraction: the matching segment files, or a failure.
 */
package com.taobao.tixel.magicwand.business.select.speech.extract;

import java.io.File;
import java.util.List;

public interface IAudioExtractorCallBack {

    void onResult(AudioExtractParam param, List<File> files);

    void onFail();
}
