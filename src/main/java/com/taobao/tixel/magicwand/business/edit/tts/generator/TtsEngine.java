/*
 * Builds one shared audio worker when the class is initialized, then runs TTS setup with "xiaoyun"
 * and after that links the mixer to TTS at 0.
 */
package com.taobao.tixel.magicwand.business.edit.tts.generator;

import com.taobao.android.audio.TaoAudioLegacyWorker;
import com.taobao.tixel.magicwand.base.MagicWandApplication;

public class TtsEngine {
    public static final TaoAudioLegacyWorker worker;

    static {
        worker = new TaoAudioLegacyWorker(48000, 1, 480, MagicWandApplication.getContext());
        worker.TTS_setup("xiaoyun");
        worker.mixer_link_TTS(0);
    }
}
