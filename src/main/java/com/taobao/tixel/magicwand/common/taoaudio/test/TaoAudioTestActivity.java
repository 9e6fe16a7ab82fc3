/*
 * Test activity for the TaoAudio worker. On creation it builds its own worker with the same format
 * as the shared one and starts recognition of an audio file, registering itself as the callback.
 * The recognition, wake-word and speech callbacks only log their text. On destroy it closes TTS if
 * open, disposes the worker, and stops and releases the recorder when one is set.
 */
package com.taobao.tixel.magicwand.common.taoaudio.test;

import android.app.Activity;
import android.media.AudioRecord;
import android.os.Bundle;
import android.util.Log;

import com.taobao.android.audio.TaoAudioASRCallback;
import com.taobao.android.audio.TaoAudioFTRANSCallback;
import com.taobao.android.audio.TaoAudioLegacyWorker;
import com.taobao.android.audio.TaoAudioWUWCallback;
import com.taobao.tixel.magicwand.R;

/**
 * Desc: TaoAudio功能使用测试
 */
public class TaoAudioTestActivity extends Activity implements TaoAudioASRCallback, TaoAudioFTRANSCallback, TaoAudioWUWCallback {
    private AudioRecord recorder;
    private TaoAudioLegacyWorker worker;

    @Override
    public void asr_callback(String text, boolean partial) {

        Log.i("DemoTaoAudio", "asr result:" + text);
    }

    protected void startFtransTest() {
        worker.FTRANS_setup();
        // The activity itself receives ftrans_callback, which only logs the text and code.
        worker.FTRANS_cbsetup(this);
        worker.FTRANS_start("/sdcard/maihuo-16000.aac", true);
    }

    @Override
    public void ftrans_callback(String text, boolean partial, int code) {
        Log.i("DemoTaoAudio", "ftrans result:" + text + ", code = " + code);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.taoaudio_test_activity);
        // 48000 Hz, one channel and 480-sample frames, matching AudioWorkerHolder's worker.
        worker = new TaoAudioLegacyWorker(48000, 1, 480, this);

        //打开文件识别测试接口
        startFtransTest();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // TTS is closed only when TTS_opened reports 1, before the worker is disposed.
        if (worker.TTS_opened() == 1) {
            worker.TTS_close();
        }
        worker.dispose();
        if (recorder != null) {
            recorder.stop();
            recorder.release();
        }
    }

    @Override
    public void wuw_callback(String text, boolean partial) {
        Log.i("DemoTaoAudio", "wuw result:" + text);
    }
}
