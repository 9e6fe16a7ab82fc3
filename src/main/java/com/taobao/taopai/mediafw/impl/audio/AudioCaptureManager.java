/*
 * Combines a recorder-backed audio device and a lazily created PCM device into one source, and
 * sends the receive calls and format queries to whichever is current. configure and the two
 * callback setters go to the recorder and to the PCM device only if it already exists, so enable
 * PCM first if that device must get them. Lifecycle, permission and input-enable calls reach only
 * the recorder. stopReceiving goes to the source current at that moment, so switch only while not
 * receiving.
 */
package com.taobao.taopai.mediafw.impl.audio;

import android.media.MediaFormat;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.media.android.DefaultAudioCaptureDevice;
import com.taobao.taopai.mediafw.TypedConsumerPort;
import com.taobao.tixel.api.capture.MediaSource;
import com.taobao.tixel.api.capture.RaceMediaSource;
import com.taobao.tixel.api.function.TixelBiConsumer;
import com.taobao.tixel.api.function.TixelTriConsumer;
import com.taobao.tixel.api.input.InputReceiver;
import com.taobao.tixel.log.Logger;

import java.nio.ByteBuffer;
import java.util.concurrent.Future;

public class AudioCaptureManager implements RaceMediaSource {
    private DefaultAudioCaptureDevice mAudioRecorderCapture;
    private RacePCMInputDevice mRacePCMInputCapture;

    /**
     * Starts as the recorder and changes only in setRacePCMEnable; getActiveFormat,
     * getAudioSource, isConfigured and both receive calls follow it.
     */
    private IAudioCaptureAction mCurrentAudioCapture;

    private SessionClient mSessionClient;

    public AudioCaptureManager(SessionClient sessionClient, Handler drawHandle) {
        mSessionClient = sessionClient;
        mAudioRecorderCapture = new DefaultAudioCaptureDevice(drawHandle);
        mCurrentAudioCapture = mAudioRecorderCapture;
    }

    @Override
    public void close() {
        mAudioRecorderCapture.close();
        // The PCM device exists only after setRacePCMEnable(true) succeeded at least once.
        if (mRacePCMInputCapture != null) {
            mRacePCMInputCapture.close();
        }
    }

    @Override
    public void configure(int desiredDeviceId, @NonNull MediaFormat format) {
        mAudioRecorderCapture.configure(desiredDeviceId, format);
        if (mRacePCMInputCapture != null) {
            mRacePCMInputCapture.configure(desiredDeviceId, format);
        }
    }

    @Nullable
    @Override
    public MediaFormat getActiveFormat() {
        return mCurrentAudioCapture.getActiveFormat();
    }

    @Override
    public InputReceiver getAudioSource() {
        return mCurrentAudioCapture;
    }

    @Override
    public boolean isConfigured() {
        return mCurrentAudioCapture.isConfigured();
    }

    @Override
    public boolean isEnableInput() {
        // Reports the recorder's state even while the PCM device is current.
        return mAudioRecorderCapture.isEnableInput();
    }

    @Override
    public void realize() {
        mAudioRecorderCapture.realize();
    }

    @Override
    public void setOnConfigureFailed(@Nullable TixelTriConsumer<MediaSource, MediaFormat, Throwable> callback) {
        mAudioRecorderCapture.setOnConfigureFailed(callback);
        if (mRacePCMInputCapture != null) {
            mRacePCMInputCapture.setOnConfigureFailed(callback);
        }
    }

    @Override
    public void setOnConfigured(@Nullable TixelBiConsumer<MediaSource, MediaFormat> listener) {
        mAudioRecorderCapture.setOnConfigured(listener);
        if (mRacePCMInputCapture != null) {
            mRacePCMInputCapture.setOnConfigured(listener);
        }
    }

    @Override
    public void setPermissionGranted(boolean granted) {
        mAudioRecorderCapture.setPermissionGranted(granted);
    }

    @Override
    public void setRacePCMEnable(boolean racePCMEnable) {
        if (racePCMEnable) {
            // draw engine type 1 is the RACE compositor
            if (mSessionClient.getBootstrap().getDrawEngineType() == 1) {
                // Reused on later enables, so repeated toggling keeps one device and one handler
                // thread.
                if (mRacePCMInputCapture == null) {
                    mRacePCMInputCapture = new RacePCMInputDevice();
                }
                mCurrentAudioCapture = mRacePCMInputCapture;

                // The bootstrap then delivers audio chunks to the device through onVoice.
                mSessionClient.getBootstrap().setVoiceListener(mRacePCMInputCapture);
            }else{
                // On this path the current source is left as it was.
                Logger.e("AudioCaptureManager", "current compositor is not RACE");
            }
        } else {
            // The PCM device is neither closed nor unregistered as voice listener here; its
            // onVoice drops chunks once its receiver is null.
            mCurrentAudioCapture = mAudioRecorderCapture;
        }
    }

    @Override
    public void setRaceVolume(int volume) {
        mSessionClient.getBootstrap().setRenderVolume(volume);
    }

    @Override
    public void startReceiving(@NonNull TypedConsumerPort<ByteBuffer> receiver) {
        mCurrentAudioCapture.startReceiving(receiver);
    }

    @Override
    public Future<Void> stopReceiving(@NonNull TypedConsumerPort<ByteBuffer> receiver) {
        return mCurrentAudioCapture.stopReceiving(receiver);
    }

    @Override
    public void unrealize() {
        mAudioRecorderCapture.unrealize();
    }
}
