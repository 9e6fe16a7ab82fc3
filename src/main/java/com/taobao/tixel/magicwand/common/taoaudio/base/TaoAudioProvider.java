/*
 * Holds one process-wide TaoAudioLegacyWorker, built when the class loads, on which the noise
 * helper registers its denoise stream.
 */
package com.taobao.tixel.magicwand.common.taoaudio.base;

import com.taobao.android.audio.TaoAudioLegacyWorker;
import com.taobao.tixel.magicwand.base.MagicWandApplication;

public class TaoAudioProvider {
    public static final TaoAudioLegacyWorker sWorker = new TaoAudioLegacyWorker(
        48000,
        1,
        480,
        MagicWandApplication.getContext());

}
