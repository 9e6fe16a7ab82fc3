/*
 * Synthesizes speech with its own TaoAudioLegacyWorker and streams the audio to optional playback,
 * AAC encoding and raw PCM saving, as chosen in the config. startPlay queues the text and starts a
 * thread. That thread waits for audio, then pulls mixed data one hundredth of a second at a time
 * and hands each chunk to the enabled outputs. Afterwards it finishes those outputs and closes
 * TTS. stopPlay raises a volatile flag that ends both loops, joins the thread and runs the same
 * finishing step. release closes and disposes the worker.
 */
package com.taobao.tixel.magicwand.common.taoaudio.tts;

import com.taobao.android.audio.TaoAudioLegacyWorker;
import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.tixel.magicwand.common.audio.pcm.PCMEncoder;
import com.taobao.tixel.magicwand.common.audio.pcm.PCMPlayer;
import com.taobao.tixel.magicwand.common.audio.pcm.PCMSaver;
import com.taobao.tixel.util.thread.ThreadUtil;

public class TaoAudioTTSHelper {

    private final TaoAudioTTSConfig mConfig;
    private TaoAudioLegacyWorker mTaoAudioLegacyWorker;
    private PCMPlayer mPCMPlayer;
    private PCMEncoder mPCMEncoder;
    private PCMSaver mPCMSaver;
    private Thread mWorkThread;
    /**
     * Read by the worker thread in both loops; volatile makes a stop set on the caller's thread
     * visible there.
     */
    private volatile boolean mStopRequested;

    public TaoAudioTTSHelper(TaoAudioTTSConfig config) {
        mConfig = config;
        initTaoAudioWorker();
        initAudioTrack();
        initPCMEncoder();
        initPCMSaver();
    }

    public void startPlay(String speech) {
        // Cleared before the new thread starts, so an earlier stop does not end this run at once.
        mStopRequested = false;
        mTaoAudioLegacyWorker.TTS_play(speech);
        startThread();
    }

    public void stopPlay() {
        mStopRequested = true;
        Thread thread = mWorkThread;
        if (thread != null) {
            try {
                // Waits for the worker thread to leave its loops and finish its own pass before
                // the finishing step runs here.
                thread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the caller can still see it.
                Thread.currentThread().interrupt();
            }
        }
        stopPlayTTS();
        doDestroyThread();
    }

    public void release() {
        if (mTaoAudioLegacyWorker.TTS_opened() == 1) {
            mTaoAudioLegacyWorker.TTS_close();
        }
        mTaoAudioLegacyWorker.dispose();
    }

    private void initTaoAudioWorker() {
        // At 16000 Hz the third argument is 160, the same per-read count that startPlayTTS uses.
        mTaoAudioLegacyWorker = new TaoAudioLegacyWorker(mConfig.sampleRate, mConfig.channelCount, mConfig.sampleRate / 100, MagicWandApplication.getContext());
        mTaoAudioLegacyWorker.TTS_setup(mConfig.tone);
        mTaoAudioLegacyWorker.mixer_link_TTS(0);
    }

    private void initAudioTrack() {
        if (mConfig.isPlayAudio) {
            mPCMPlayer = new PCMPlayer(mConfig.sampleRate);
        }
    }

    private void initPCMEncoder() {
        if (mConfig.needEncodeAacFile) {
            mPCMEncoder = new PCMEncoder(mConfig.sampleRate, mConfig.channelCount, mConfig.aacFilePath, mConfig.PCMEncodeCallBack);
        }
    }

    private void initPCMSaver() {
        if (mConfig.isSavePcm) {
            // String.replace swaps every "aac" in the path, so "out/a.aac" becomes "out/a.pcm".
            mPCMSaver = new PCMSaver(mConfig.aacFilePath.replace("aac", "pcm"));
        }
    }

    private void startThread() {
        // The earlier thread reference is always cleared first, so doStartThread's null check lets
        // a new thread start.
        doDestroyThread();
        doStartThread();
    }

    private void doStartThread() {
        if (mWorkThread == null) {
            mWorkThread = new Thread(mPlayRunnable);
            mWorkThread.start();
        }
    }

    private void doDestroyThread() {
        if (mWorkThread == null) {
            return;
        }
        try {
            // Only a RUNNABLE thread is given 500 ms and then interrupted. The finally block
            // clears the field in every case.
            if (Thread.State.RUNNABLE == mWorkThread.getState()) {
                ThreadUtil.sleep(500);
                mWorkThread.interrupt();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mWorkThread = null;
        }
    }

    private final Runnable mPlayRunnable = () -> {
        try {
            // Audio priority for the thread that feeds the outputs.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);
            waitForAvailable();
            startPlayTTS();
            stopPlayTTS();
            // This runs on the worker thread itself, so the state check sees RUNNABLE: the thread
            // sleeps 500 ms, interrupts itself and clears mWorkThread.
            doDestroyThread();
        } catch (Exception e) {
            e.printStackTrace();
        }
    };

    private void waitForAvailable() {
        // Polls every 100 ms with no timeout until audio is available or stop is requested.
        while (!mStopRequested && mTaoAudioLegacyWorker.TTS_available() <= 0) {
            ThreadUtil.sleep(100);
        }
    }

    private void startPlayTTS() {
        int bytesread;
        if (mConfig.isPlayAudio) {
            mPCMPlayer.play();
        }

        // One read holds 16000 / 100 × 1 = 160 shorts, matching the count requested from
        // get_mixed_data.
        short[] pcmData = new short[mConfig.sampleRate / 100 * mConfig.channelCount];
        while (!mStopRequested && 0 == this.mTaoAudioLegacyWorker.TTS_finished()) {
            // The returned count, not the array length, bounds what each output receives.
            bytesread = this.mTaoAudioLegacyWorker.get_mixed_data(pcmData, mConfig.sampleRate / 100);
            // A zero count ends the loop even while TTS_finished still reports 0.
            if (bytesread == 0) {
                break;
            }
            if (mConfig.isSavePcm) {
                mPCMSaver.writePCM(pcmData, bytesread);
            }
            if (mConfig.needEncodeAacFile) {
                mPCMEncoder.encode(pcmData, bytesread);
            }
            if (mConfig.isPlayAudio) {
                mPCMPlayer.writePCM(pcmData, 0, bytesread);
            }
        }
    }

    private void stopPlayTTS() {
        if (mConfig.needEncodeAacFile) {
            // Each output is finished only if its flag is set, the same flags that decided whether
            // it was created.
            mPCMEncoder.sendEos(mConfig.sampleRate / 100);
        }
        if (mConfig.isSavePcm) {
            mPCMSaver.finish();
        }
        if (mConfig.isPlayAudio) {
            mPCMPlayer.stop();
        }
        mTaoAudioLegacyWorker.TTS_stop();
        mTaoAudioLegacyWorker.TTS_close();
    }

}
