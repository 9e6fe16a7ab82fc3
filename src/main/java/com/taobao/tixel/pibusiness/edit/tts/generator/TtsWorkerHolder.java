/*
 * Creates one shared TaoAudioLegacyWorker when the class is first loaded. It uses the same 48000
 * and 1 values as TtsConfig's defaults and the TTS voice "xiaoyun".
 */
package com.taobao.tixel.pibusiness.edit.tts.generator;

import com.taobao.android.audio.TaoAudioLegacyWorker;
import com.taobao.tixel.pifoundation.arch.AppHolder;

public class TtsWorkerHolder
{
    public static final TaoAudioLegacyWorker worker;

    static {
        // This runs in a static initializer, so any exception here appears as an
        // ExceptionInInitializerError on first use of the class.
        worker = new TaoAudioLegacyWorker(48000, 1, 480, AppHolder.INSTANCE.getContext());
        worker.TTS_setup("xiaoyun");
        worker.mixer_link_TTS(0);
    }

}
