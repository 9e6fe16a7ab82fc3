/*
 * Records video and optional audio to a file by building a media pipeline on its own "MediaIO"
 * handler thread. State changes and callbacks are posted to the looper given at construction,
 * which by default is the caller's. start posts WHAT_START, which creates a DefaultMediaPipeline
 * whose graph client, doMutate, adds nodes over repeated calls. It first adds an audio input
 * feeding the audio encoder and its link, then the video encoder and its link, then a texture
 * source drawing into the encoder's input surface. A muxer is added once the encoders report their
 * output formats. stop posts WHAT_STOP, which sends end of stream and parks the pipeline in
 * retireQueue until it reports stopped; the pipeline is then closed and stop completion is
 * dispatched.
 */
package com.taobao.taopai.media;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import com.taobao.taopai.mediafw.MediaGraph;
import com.taobao.taopai.mediafw.MediaPipeline;
import com.taobao.taopai.mediafw.MediaPipelineClient;
import com.taobao.taopai.mediafw.MediaPipelineException;
import com.taobao.taopai.mediafw.impl.AudioBufferToSample;
import com.taobao.taopai.mediafw.impl.ByteBufferSampleLink;
import com.taobao.taopai.mediafw.impl.DefaultAudioEncoder;
import com.taobao.taopai.mediafw.impl.DefaultMediaMuxer;
import com.taobao.taopai.mediafw.impl.DefaultMediaPipeline;
import com.taobao.taopai.mediafw.impl.DefaultVideoEncoder;
import com.taobao.taopai.mediafw.impl.TextureVideoSource;
import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.taopai.orange.TpSdkOrangeHelper;
import com.taobao.taopai.stage.VideoOutputExtension;
import com.taobao.taopai.tracking.MediaRecorderTracker;
import com.taobao.tixel.api.capture.RaceMediaSource;
import com.taobao.tixel.api.export.Recorder;
import com.taobao.tixel.api.export.RecordingSettings;
import com.taobao.tixel.api.function.TixelSupplier;
import com.taobao.tixel.api.input.InputReceiver;
import com.taobao.tixel.log.Logger;

import java.io.IOException;
import java.util.ArrayList;

public class MediaCodecRecorderAdapter extends Recorder implements Handler.Callback, MediaPipelineClient{
    private static final String TAG = "MediaCodecRecorder";

    /**
     * Ids under which doMutate registers nodes and later finds them again, so repeated mutate
     * calls reuse nodes already in the graph instead of adding them twice.
     */
    private static final int ID_MUXER = 0;
    private static final int ID_AUDIO_ENC = 1;
    private static final int ID_VIDEO_ENC = 2;
    private static final int ID_AUDIO_LINK = 3;
    private static final int ID_VIDEO_LINK = 4;
    private static final int ID_AUDIO_IN = 5;
    private static final int ID_VIDEO_IN = 6;


    /**
     * Message codes handled by onMessage on the MediaIO thread.
     */
    private static final int WHAT_START = 1;
    private static final int WHAT_STOP = 2;

    protected final DefaultCommandQueue renderQueue;
    private final Context context;
    private final EncoderFactory encoderFactory;
    /**
     * Set by doStart and cleared by doStop. doMutate compares it with the calling pipeline to
     * ignore calls from a retired one.
     */
    private DefaultMediaPipeline pipeline;
    /**
     * callbackHandler delivers results on the caller's looper; handler runs start and stop work on
     * the MediaIO thread.
     */
    private final Handler callbackHandler;
    private final Handler handler;
    private final HandlerThread thread;
    // 0: idle, 1: recording, 2: stopping, 3: starting
    private int state = 0;
    private RaceMediaSource audioSource;
    private VideoOutputExtension videoSource;
    protected MediaRecorderTracker mMediaRecorderTracker;
    /**
     * Uses the calling thread's looper for callbacks, so it should be called on a thread that has
     * one.
     */
    public MediaCodecRecorderAdapter(DefaultCommandQueue renderQueue, Context context, EncoderFactory encoderFactory) {
        this(renderQueue, context, encoderFactory, Looper.myLooper());
    }

    /**
     * The MediaIO thread starts here and ends only through close.
     */
    public MediaCodecRecorderAdapter(DefaultCommandQueue renderQueue, Context context, EncoderFactory encoderFactory, Looper looper) {
        callbackHandler = new Handler(looper);
        thread = new HandlerThread("MediaIO");
        thread.start();
        Looper threadLooper = thread.getLooper();
        handler = new Handler(threadLooper, this);

        this.renderQueue = renderQueue;
        this.context = context;
        this.encoderFactory = encoderFactory;
    }

    /**
     * Surface input is requested through the colour-format key. The bit-rate key is set only when
     * the setting is positive and is otherwise left out. The factory result is cast to
     * MediaCodecContext.
     */
    private TixelSupplier<DefaultVideoEncoder> createVideoEncoder(MediaGraph graph, Looper looper, RecordingSettings settings) throws IOException {
        final MediaFormat format = MediaFormat.createVideoFormat("video/raw", settings.videoWidth, settings.videoHeight);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);

        if(settings.videoBitRate > 0)
            format.setInteger(MediaFormat.KEY_BIT_RATE, settings.videoBitRate);

        final MediaCodecContext codecContext = (MediaCodecContext) encoderFactory.createEncoder(format);
        return graph.addNode(ID_VIDEO_ENC, "VideoE", host -> new DefaultVideoEncoder(host, looper, codecContext));
    }

    /**
     * Runs on the callback looper after the video input node is attached and moves starting to
     * recording. If stop was already requested, the state stays stopping.
     */
    private void dispatchStartComplete() {
        switch (state) {
        case 3: // starting
            setState(1);
            break;
        case 2: // stopping
            Logger.w(TAG, "start complete ignored in stopping state");
            break;
        default:
            Logger.fe(TAG, "start complete in unexpected state: %d", this.state);
            break;
        }
    }


    /**
     * Called by the pipeline, possibly many times. It returns 1 only while the encoder input
     * surface is unavailable. Every other path returns 0, including early exits that wait for
     * encoder output formats before the muxer can be built.
     */
    private int doMutate(MediaPipeline pipeline, MediaGraph graph, RecordingSettings settings) throws IOException {
        // A pipeline retired by doStop may still call in; because this.pipeline is now null or
        // newer, nothing is added to its graph.
        if (this.pipeline != pipeline) {
            return 0;
        }

        TixelSupplier<DefaultMediaMuxer> muxerSupplier = graph.findNode(ID_MUXER);
        TixelSupplier<DefaultAudioEncoder> audioEncSupplier = graph.findNode(ID_AUDIO_ENC);
        TixelSupplier<DefaultVideoEncoder> videoEncSupplier = graph.findNode(ID_VIDEO_ENC);
        TixelSupplier<ByteBufferSampleLink> audioLinkSupplier = graph.findNode(ID_AUDIO_LINK);
        TixelSupplier<ByteBufferSampleLink> videoLinkSupplier = graph.findNode(ID_VIDEO_LINK);
        TixelSupplier<AudioBufferToSample> audioInSupplier = graph.findNode(ID_AUDIO_IN);
        TixelSupplier<TextureVideoSource> videoInSupplier = graph.findNode(ID_VIDEO_IN);
        Looper looper = getLooper();

        // Audio nodes are built only when audio input is enabled. When the permission switch is
        // off, isAudioEnableInput is always true, so audio is always built.
        if(audioEncSupplier == null && isAudioEnableInput()) {
            final MediaFormat audioEncFormat = MediaFormat.createAudioFormat("audio/raw", settings.audioSampleRate, settings.audioChannelCount);
            final MediaCodecContext audioEncContext = (MediaCodecContext) encoderFactory.createEncoder(audioEncFormat);
            audioEncSupplier = graph.addNode(ID_AUDIO_ENC, "AudioE", host -> new DefaultAudioEncoder(host, looper, audioEncContext));

            audioLinkSupplier = graph.addNode(ID_AUDIO_LINK, "AudioLink", host -> new ByteBufferSampleLink(host));
            graph.connect(audioEncSupplier, 0, audioLinkSupplier, 0);

            final InputReceiver inputReceiver = getAudioCapture();
            // A missing receiver is only logged; the AudioIn node is still created with a null
            // receiver.
            if (null == inputReceiver) {
                Logger.w(TAG, "no audio source");
            }
            audioInSupplier = graph.addNode(ID_AUDIO_IN, "AudioIn", host -> new AudioBufferToSample(host, inputReceiver));

            // Sample rate times speed, e.g. 44100 Hz at speed 0.5 gives 22050 frames.
            final int cacheFrameCount = (int) (settings.audioSampleRate * settings.speed);
            audioInSupplier.get().configure(settings.audioSampleRate, 2, settings.audioChannelCount,cacheFrameCount);
            graph.connect(audioInSupplier, 0, audioEncSupplier, 0);
        }

        if(videoEncSupplier == null) {
            videoEncSupplier = createVideoEncoder(graph, looper, settings);

            videoLinkSupplier = graph.addNode(ID_VIDEO_LINK,"VideoLink", host -> new ByteBufferSampleLink(host));

            // The link's time scale is the inverse of speed: speed 2.0 gives 0.5 and speed 0.5
            // gives 2.0.
            float videoSpeed = 1.0f / settings.speed;
            videoLinkSupplier.get().setTimeScale(videoSpeed);
            graph.connect(videoEncSupplier, 0, videoLinkSupplier, 0);
        }

        // The video input must wait for the encoder's input surface; returning 1 leaves it for a
        // later mutate call.
        if(videoInSupplier == null) {
            Surface surface = videoEncSupplier.get().getInputSurface();
            if (null == surface) {
                Logger.w(TAG, "video surface not ready");
                return 1;
            }

            videoInSupplier = graph.addNode(ID_VIDEO_IN, "VideoIn", host -> new TextureVideoSource(host, renderQueue, this.context, settings.videoSourceOptions));
            int imageWidth = settings.videoWidth;
            int imageHeight = settings.videoHeight;
            int renderWidth = settings.videoInputWidth;
            int renderHeight = settings.videoInputHeight;
            videoInSupplier.get().setSize(imageWidth, imageHeight);
            videoInSupplier.get().setInput(renderWidth, renderHeight, settings.videoTransform);
            videoInSupplier.get().setSurface(surface);
            videoInSupplier.get().setVideoSource(videoSource);

            graph.connect(videoInSupplier, 0, videoEncSupplier, 0);
            // Start completion is posted once, when the video input node is added. This is before
            // the muxer exists, so recording can be reported before any file output is set up.
            callbackHandler.post(() -> this.dispatchStartComplete());
        }
        MediaFormat audioFormat = null;
        if (null != audioEncSupplier) {
            audioFormat =  audioEncSupplier.get().getOutputFormat();
        }
        MediaFormat videoFormat = videoEncSupplier.get().getOutputFormat();
        // With the permission switch on, only the video format is required, plus the audio format
        // when audio input is enabled. With it off, both formats must exist before continuing.
        if(TpSdkOrangeHelper.isOpenAudioPermission()){
            if (null == videoFormat) return 0;
            if (null == audioFormat && isAudioEnableInput()) return 0;
        }else {
            if (null == audioFormat || null == videoFormat) return 0;
        }


        // Built once. Video becomes the primary track; an audio port is added and linked only when
        // an audio format exists.
        if (null == muxerSupplier) {
            muxerSupplier = graph.addNode(ID_MUXER, "Muxer", host -> new DefaultMediaMuxer(host, looper, settings.path));
            muxerSupplier.get().setRealTime(true);
            int videoPortId = muxerSupplier.get().addInPort(videoFormat);
            muxerSupplier.get().setPrimaryTrack(videoPortId);
            if(audioFormat != null){
                int audioPortId = muxerSupplier.get().addInPort(audioFormat);
                graph.connect(audioLinkSupplier, 0, muxerSupplier, audioPortId);
            }
            graph.connect(videoLinkSupplier, 0, muxerSupplier, videoPortId);
        }

        return 0;
    }



    /**
     * Synchronized with setAudioSource so the MediaIO thread sees the latest source. audioSource
     * must already be set, because it is dereferenced directly.
     */
    private synchronized InputReceiver getAudioCapture() {
        return audioSource.getAudioSource();
    }

    /**
     * With the permission switch off this returns true without consulting the source; otherwise it
     * needs a receiver that reports input enabled.
     */
    private boolean isAudioEnableInput(){
        if(!TpSdkOrangeHelper.isOpenAudioPermission()) return true;
        InputReceiver inputReceiver = getAudioCapture();
        if(inputReceiver==null){
            return false;
        }else{
            return inputReceiver.isEnableInput();
        }
    }
    /**
     * dispatchStateChanged fires only on an actual change, so repeated calls with the same state
     * are silent.
     */
    private void setState(int newState) {
        if (state == newState) {
            return;
        }
        this.state = newState;
        dispatchStateChanged();
    }

    @Override
    public void close() {
        thread.quitSafely();
    }

    /**
     * Resets the state to idle directly rather than through setState, so no state-changed event
     * precedes dispatchComplete.
     */
    protected void dispatchStopComplete() {
        state = 0;
        dispatchComplete();
        if (null != mMediaRecorderTracker) mMediaRecorderTracker.stopRecord();
    }

    /**
     * Creates a fresh pipeline on the MediaIO looper for each start. The lambda captures settings,
     * so every mutate call sees the same recording settings.
     */
    protected void doStart(RecordingSettings settings) {
        pipeline = new DefaultMediaPipeline(getLooper());

        pipeline.setClient(this);
        pipeline.setGraphClient((mutator, graph) -> doMutate(mutator, graph, settings));
        pipeline.start();
    }

    /**
     * If no muxer exists yet, nothing has to drain and the pipeline is stopped at once. Otherwise
     * it stops when the muxer completes, in onNodeComplete. Either way it stays in retireQueue
     * until onStateTransition sees it stopped.
     */
    protected void doStop() {
        pipeline.sendEndOfStream();
        TixelSupplier<DefaultMediaMuxer> muxerNode = pipeline.findNode(ID_MUXER);
        if (null == muxerNode) {
            pipeline.stop();
        }
        retireQueue.add(pipeline);
        pipeline = null;
    }

    protected Looper getLooper() {
        return thread.getLooper();
    }

    @Override
    public final int getState() {
        return state;
    }

    @Override
    public boolean handleMessage(Message message) {
        try {
            onMessage(message);
        } catch (Throwable throwable) {
            Logger.e(TAG, "onMessage", throwable);
        }
        return true;
    }

    @Override
    public void onError(MediaPipeline mediaPipeline, MediaPipelineException e) {
        callbackHandler.post(() -> this.onError(e));
    }

    protected void onError(Throwable throwable) {
        dispatchError(0, throwable);
        if (null != mMediaRecorderTracker) mMediaRecorderTracker.onError(throwable);
    }

    protected void onMessage(Message message) {
        switch (message.what) {
            case WHAT_START:
                doStart((RecordingSettings) message.obj);
                break;
            case WHAT_STOP:
                doStop();
                break;
        }
    }

    @Override
    public void onNodeComplete(MediaPipeline pipeline, TixelSupplier<?> node, int outputCount)
    {
        if (node.get() instanceof DefaultMediaMuxer) {
            pipeline.stop();
        }
    }

    @Override
    public void onNodeProgress(MediaPipeline pipeline, TixelSupplier<?> output, float progress) {
        callbackHandler.post(() -> {
            int outputID = pipeline.getNodeID(output);
            if (outputID  == ID_MUXER) {
                this.dispatchProgress((int)(progress * 1000));
            }
        });
    }

    @Override
    public void onStateTransition(MediaPipeline pipeline) {
        if (pipeline.isStopped()) {
            pipeline.close();
            retireQueue.remove(pipeline);
            callbackHandler.post(this::dispatchStopComplete);
        }
    }

    /**
     * Keeps each pipeline from doStop until it reports stopped.
     */
    private final ArrayList<DefaultMediaPipeline> retireQueue = new ArrayList<>();

    @Override
    public synchronized void setAudioSource(RaceMediaSource audioSource){
        this.audioSource = audioSource;
    }


    public void setMediaRecorderTracker(MediaRecorderTracker pMediaRecorderTracker) {
        mMediaRecorderTracker = pMediaRecorderTracker;
    }

    @Override
    public void setVideoSource(VideoOutputExtension videoSource){
        this.videoSource = videoSource;
    }

    @Override
    public void start(RecordingSettings settings) {
        if (state != 0) {
            throw new IllegalStateException("start called in state " + state);
        }
        if (null != mMediaRecorderTracker) mMediaRecorderTracker.startRecord();
        handler.obtainMessage(WHAT_START, settings).sendToTarget();
        state = 3;
    }

    @Override
    public void stop() {
        switch(state) {
            case 3: // starting
            case 1: // recording
                videoSource.setImageConsumer(null);
                state = 2;
                handler.sendEmptyMessage(WHAT_STOP);
                break;
            default:
                Logger.fw(TAG, "stop ignored in state %d", state);
                break;
        }
    }
}
