/*
 * Java side of a native audio engine. The static block loads its shared libraries once per class,
 * and the constructor creates the native engine. Synchronized native methods expose streams,
 * clips, a mixer, and the wake-word, FTRANS, ASR and TTS engines. Construction also brings the
 * asset files up to date through AudioAssetUtils.updateAssets. The setup overloads that take no
 * path pass the app files directory, where those assets are copied. The public wuw_callback,
 * ftrans_callback and asr_callback methods forward what they receive to the listener that the
 * matching cbsetup method last stored; with none stored, it is dropped.
 */
package com.taobao.android.audio;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.HashMap;

@Keep
public class TaoAudioLegacyWorker implements Serializable {
    static{
        // Each library is loaded in its own try, so one failure does not stop the rest. A failure
        // is only logged, and a native method whose code sits in a missing library throws
        // UnsatisfiedLinkError when called.
        try{
            System.loadLibrary("neonui_shared");
        }catch(Throwable temp){
            Log.e("neonui_shared", "load .so error:"+temp.getMessage());
        }
        try{
            System.loadLibrary("soundmod");
        }catch(Throwable temp){
            Log.e("soundmod", "load .so error:"+temp.getMessage());
        }
        try{
            System.loadLibrary("taoaudio");
        }
        catch(Throwable temp){
            Log.e("taoaudio", "load .so error:"+temp.getMessage());
        }
        try{
            System.loadLibrary("Alidenoise");
        }
        catch(Throwable temp){
            Log.e("Alidenoise", "load .so error:"+temp.getMessage());
        }
        try{
            System.loadLibrary("MNN");
        }catch(Throwable temp){
            Log.e("MNN", "load .so error:"+temp.getMessage());
        }
        try{
            System.loadLibrary("MNN_CL");
        }catch(Throwable temp){
            Log.e("MNN_CL", "load .so error:"+temp.getMessage());
        }
        try{
            System.loadLibrary("MNN_Express");
        }catch(Throwable temp){
            Log.e("MNN_Express", "load .so error:"+temp.getMessage());
        }
        try{
            System.loadLibrary("mnnkitcore");
        }catch(Throwable temp){
            Log.e("mnnkitcore", "load .so error:"+temp.getMessage());
        }
    };
    /**
     * These private fields are reachable by native code through JNI. No Java method here reads
     * them or changes them from zero.
     */
    private long handle = 0;
    private long mutex = 0;

    /**
     * One listener for each result kind; while a field is null, results of that kind are not
     * forwarded.
     */
    private TaoAudioWUWCallback tac_wuw;
    private TaoAudioFTRANSCallback tac_ftrans;
    private TaoAudioASRCallback tac_asr;

    private  Context context_;

    public  TaoAudioLegacyWorker(int samplerate, int channels, int datatype,Context context){
        // The native engine is created before assets are updated. updateAssets copies only when
        // the stored assets version differs, so on later constructions it usually just reads
        // nui.json and compares.
        context_=context;
        initialise(samplerate, channels, datatype);
        AudioAssetUtils.updateAssets(context_);
    }
    /**
     * Synchronized on this instance like the other native methods, so native calls on one worker
     * never overlap.
     */
    private synchronized native void initialise(int samplerate, int channels, int datatype);

    public void wuw_callback(String json, boolean final_result){
        // Forwards the JSON string and final flag unchanged to the listener set by WUW_cbsetup.
        if(tac_wuw != null){
            tac_wuw.wuw_callback(json, final_result);
        };
    };
    public void WUW_cbsetup(TaoAudioWUWCallback cb){
        // Replaces any earlier listener; passing null stops forwarding. Unlike the native methods,
        // the setters are not synchronized.
        tac_wuw = cb;
    };

    public void ftrans_callback(String json, boolean insert_fragment, int transid){
        // Passes insert_fragment and transid through untouched to the listener set by
        // FTRANS_cbsetup.
        if(tac_ftrans != null){
            tac_ftrans.ftrans_callback(json, insert_fragment, transid);
        };
    };
    public void FTRANS_cbsetup(TaoAudioFTRANSCallback cb){
        tac_ftrans = cb;
    };

    public void asr_callback(String json, boolean final_result){
        // Forwards unchanged to the listener set by ASR_cbsetup.
        if(tac_asr != null){
            tac_asr.asr_callback(json, final_result);
        };
    };
    public void ASR_cbsetup(TaoAudioASRCallback asrCallback){
        tac_asr = asrCallback;
    };

    /**
     * Synchronized on the instance, so it cannot run while another native call on this worker is
     * in progress.
     */
    public synchronized native void dispose();

    public synchronized native int add_stream(int id, int samplerate, int channels, int datatype);
    public synchronized native int put_stream(int id, short [] pcm_data, int pcm_data_length);
    public synchronized native int push_stream(int id, short [] pcm_data, int pcm_data_length);
    public synchronized native int push_stream(int id, byte [] pcm_data, int pcm_data_length);
    public synchronized native int stream_bufleft(int id);
    public synchronized native int stream_cleardata(int id);
    public synchronized native int stream_finished(int id);

    public synchronized native int add_clip_processor(int id, String file_path);
    public synchronized native int add_stream_processor(int id, String processor_name, HashMap<String, String> processor_param);
    public synchronized native int add_clip(int id, String file_path);
    public synchronized native int add_clip(int id, short [] pcm_data, int samplerate, int channels, int datatype);
    public synchronized native int start_clip(int id);
    public synchronized native int stop_clip(int id);
    public synchronized native int peek_and_process_clip(int id, short [] pcm_data, int pcm_data_length);
    public synchronized native int get_remaining_processed_data(int id, short [] pcm_data, int pcm_data_length);
    public synchronized native int get_num_processed_samples(int id);
    public synchronized native int clip_finished(int id);

    public synchronized native int mixer_link_clip(int id, int clip);
    public synchronized native int mixer_link_TTS(int id);
    public synchronized native int mixer_link_stream(int id, int stream, float gain);
    public synchronized native int get_mixed_data(short [] pcm_data, int pcm_data_length);
    public synchronized native int get_mixed_data(byte [] pcm_data, int pcm_data_length);
    public synchronized native int get_stream(int id, short [] pcm_data, int pcm_data_length);
    public synchronized native int process_stream(int id, short [] pcm_data, int pcm_data_length);

    public synchronized native int WUW_setup(String package_path, String started_profile);
    public int WUW_setup(String started_profile){
        // Supplies the app files directory, where updateAssets copied the assets, as package_path.
        return WUW_setup(AudioAssetUtils.getFilesDirPath(this.context_),started_profile);
    }
    public synchronized native int WUW_start(String keyword);
    public synchronized native int WUW_stop();
    public synchronized native int WUW_link_stream(int stream);
    public synchronized native int WUW_link_clip(int clip);
    public synchronized native int WUW_opened();
    public synchronized native int WUW_close();
    public synchronized native int WUW_available();
    public synchronized native int WUW_finished();

    public  int FTRANS_setup(){
        // Same path default as WUW_setup, so the assets must already be copied, which the
        // constructor does.
        return FTRANS_setup(AudioAssetUtils.getFilesDirPath(this.context_));
    };
    public synchronized native int FTRANS_setup(String package_path);
    public synchronized native int FTRANS_start(String keyword, boolean product_id);
    public synchronized native int FTRANS_stop();
    public synchronized native int FTRANS_opened();
    public synchronized native int FTRANS_close();
    public synchronized native int FTRANS_available();
    public synchronized native int FTRANS_finished();

    public  int ASR_setup(){
        return ASR_setup(AudioAssetUtils.getFilesDirPath(this.context_));
    };
    public synchronized native int ASR_setup(String package_path);
    public synchronized native int ASR_start();
    public synchronized native int ASR_stop();
    public synchronized native int ASR_link_stream(int stream);
    public synchronized native int ASR_link_clip(int clip);
    public synchronized native int ASR_opened();
    public synchronized native int ASR_close();
    public synchronized native int ASR_available();
    public synchronized native int ASR_finished();

    public  int TTS_setup(String tts_package){
        // Only the package path is filled in; tts_package is passed through as given.
        return TTS_setup(AudioAssetUtils.getFilesDirPath(this.context_),tts_package);
    };
    public synchronized native int TTS_setup(String package_path, String tts_package);
    public synchronized native int TTS_play(String content);
    public synchronized native int TTS_stop();
    public synchronized native int TTS_retrieve(short [] pcm_data, int pcm_data_length);
    public synchronized native int TTS_opened();
    public synchronized native int TTS_available();
    public synchronized native int TTS_close();
    public synchronized native int TTS_finished();
    public synchronized native int TTS_setparam(String key, String value);

}
