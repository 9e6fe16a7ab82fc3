/*
 * Loads the neonui_shared and taoaudio libraries, creates a native engine in the constructor, and
 * exposes streams, clips, the mixer, TTS, and smart-switch and mute-duration settings as
 * synchronized native methods. Unlike TaoAudioLegacyWorker, it takes no Context, copies no assets
 * and has no callbacks, so TTS_setup needs an explicit package_path.
 */
package com.taobao.android.audio;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class TaoAudioWorker implements Serializable {
    static{
        // Load failures are swallowed without logging. A missing library shows up only as
        // UnsatisfiedLinkError from the first native call that needs it.
        try{
            System.loadLibrary("neonui_shared");
        }catch(Throwable temp){
        }
        try{
            System.loadLibrary("taoaudio");
        }catch(Throwable temp){
        }
    };
    /**
     * These fields are reachable by native code through JNI; Java never changes them from zero.
     */
    private long handle = 0;
    private long mutex = 0;

    public  TaoAudioWorker(int samplerate, int channels, int datatype){
        initialise(samplerate, channels, datatype);
    }

    /**
     * Unlike the other native methods here, initialise is not synchronized; it is called only from
     * the constructor.
     */
    private native void initialise(int samplerate, int channels, int datatype);

    public synchronized native void dispose();

    public synchronized native int add_stream(int id, int samplerate, int channels, int datatype);
    public synchronized native int push_stream(int id, short [] pcm_data, int pcm_data_length);
    public synchronized native int push_stream(int id, byte [] pcm_data, int pcm_data_length);
    public synchronized native int stream_bufleft(int id);
    public synchronized native int stream_cleardata(int id);
    public synchronized native int stream_finished(int id);

    public synchronized native int add_clip(int id, String file_path);
    public synchronized native int add_clip(int id, short [] pcm_data, int samplerate, int channels, int datatype);
    public synchronized native int start_clip(int id);
    public synchronized native int stop_clip(int id);
    public synchronized native int clip_finished(int id);

    public synchronized native int mixer_link_clip(int id, int clip);
    public synchronized native int mixer_link_TTS(int id);
    public synchronized native int mixer_link_stream(int id, int stream, float gain);
    public synchronized native int get_mixed_data(short [] pcm_data, int pcm_data_length);
    public synchronized native int get_mixed_data(byte [] pcm_data, int pcm_data_length);

    public synchronized native int TTS_setup(String package_path, String tts_package);
    public synchronized native int TTS_play(String content);
    public synchronized native int TTS_stop();
    public synchronized native int TTS_retrieve(short [] pcm_data, int pcm_data_length);
    public synchronized native int TTS_opened();
    public synchronized native int TTS_available();
    public synchronized native int TTS_close();
    public synchronized native int TTS_finished();
    public synchronized native int set_smart_switch_mode(boolean enable);
    public synchronized native int set_mute_duration_ms(int duration);
    public synchronized native int get_smart_switch_status();
    public synchronized native int get_mute_duration_ms();

}
