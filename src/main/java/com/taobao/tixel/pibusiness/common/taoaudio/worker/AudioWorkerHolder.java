/*
 * Holds one TaoAudioLegacyWorker, created with the application context when this class is first
 * loaded and shared by every caller.
 */
package com.taobao.tixel.pibusiness.common.taoaudio.worker;

import com.taobao.android.audio.TaoAudioLegacyWorker;
import com.taobao.tixel.pifoundation.arch.AppHolder;

public class AudioWorkerHolder {
    public static final TaoAudioLegacyWorker worker =
            new TaoAudioLegacyWorker(48000, 1, 480, AppHolder.INSTANCE.getContext());
}
