/*
 * Creates one static worker (48 kHz, one channel, 480-sample frames) that the denoiser and
 * recognition helper share.
 */
package com.taobao.tixel.magicwand.common.taoaudio.worker;

import com.taobao.android.audio.TaoAudioLegacyWorker;
import com.taobao.tixel.magicwand.base.MagicWandApplication;

public class AudioWorkerHolder {
    public static final TaoAudioLegacyWorker worker = new TaoAudioLegacyWorker(48000, 1, 480, MagicWandApplication.getContext());
}
