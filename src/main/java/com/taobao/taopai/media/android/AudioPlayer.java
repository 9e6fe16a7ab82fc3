/*
 * Plays the first audio track of a file through a media pipeline whose graph is built on demand.
 * The nodes are a demuxer, packet queue, decoder, audio queue and AudioTrack-based player,
 * connected in that order, and their work runs on a private worker thread's looper. Public setters
 * record what the caller wants in targetState, the rate and the source path, and forward live
 * changes to the player or demuxer node. A small state machine (unrealized, starting, dirty)
 * drives pipeline start, stop and reset. It is re-run from the pipeline's state-transition
 * callback, so a stop requested while the pipeline is running completes later.
 */
package com.taobao.taopai.media.android;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.HandlerThread;
import android.os.Looper;

import com.taobao.taopai.media.MediaCodecContext;
import com.taobao.taopai.media.MediaPlayer2;
import com.taobao.taopai.mediafw.MediaGraph;
import com.taobao.taopai.mediafw.MediaGraphClient;
import com.taobao.taopai.mediafw.MediaPipeline;
import com.taobao.taopai.mediafw.MediaPipelineClient;
import com.taobao.taopai.mediafw.MediaPipelineException;
import com.taobao.taopai.mediafw.MediaPipelineSupport;
import com.taobao.taopai.mediafw.impl.AudioTrackNode;
import com.taobao.taopai.mediafw.impl.ByteBufferSampleLink;
import com.taobao.taopai.mediafw.impl.DefaultMediaExtractor;
import com.taobao.taopai.mediafw.impl.DefaultMediaPipeline;
import com.taobao.taopai.mediafw.impl.MediaCodecDecoder;
import com.taobao.taopai.mediafw.impl.SeekingTimeEditor;
import com.taobao.taopai.mediafw.impl.UseBufferSampleQueue;
import com.taobao.taopai.util.ThreadCompat;
import com.taobao.tixel.android.media.MediaFormatUtils;
import com.taobao.tixel.api.function.TixelSupplier;

import java.io.Closeable;
import java.io.IOException;

public class AudioPlayer extends MediaPlayer2 implements Closeable
{
    /**
     * These IDs are used both to add nodes to the graph and to address them later through
     * MediaPipelineSupport and getNodeID, so they must stay distinct.
     */
    private static final int ID_DEMUXER = 0;
    private static final int ID_PACKET_QUEUE = 1;
    private static final int ID_DECODER = 2;
    private static final int ID_AUDIO_QUEUE = 3;
    private static final int ID_PLAYER = 4;

    /**
     * These are the states stepped through by performTransitionStep; DIRTY means the pipeline must
     * be stopped and reset before it can start again.
     */
    private static final int PIPELINE_STATE_UNREALIZED = 1;
    private static final int PIPELINE_STATE_STARTING = 2;
    private static final int PIPELINE_STATE_DIRTY = 3;

    /**
     * These are bits of targetState, the state the caller asked for, and each bit is set and
     * cleared independently.
     */
    private static final int STATE_ATTRIB_BIT_REALIZED = 1;
    private static final int STATE_ATTRIB_BIT_PLAYING = 2;

    // region member variables

    private final HandlerThread workerThread;

    /**
     * The pipeline runs on the looper given to the constructor, and this client both builds its
     * graph and receives its events.
     */
    private final DefaultMediaPipeline pipeline;
    private final Client client;

    private boolean seeking;

    private String sourcePath;
    private SeekingTimeEditor timeEditor;

    private int durationMillis;
    private int currentPositionMillis;

    // user action
    private float playbackRate = 1.0f;

    private int targetState;
    private int pipelineState = PIPELINE_STATE_UNREALIZED;

    // endregion

    public AudioPlayer()
    {
        this(Looper.myLooper());

    }

    public AudioPlayer(final Looper looper)
    {

        this.pipeline = new DefaultMediaPipeline(looper);
        this.client = new Client();
        this.pipeline.setGraphClient(client);
        this.pipeline.setClient(client);

        // The thread is started here so that its looper is available to the node factories in
        // doMutateGraph.
        this.workerThread = new HandlerThread("AudioPlayer");
        this.workerThread.start();
    }

    private void dispatchProgressChecked(final float progress)
    {
        if (isSeeking()) {
            return;
        }

        // Progress is multiplied by 1000 and truncated, so a progress of 2.5 is reported as 2500.
        this.currentPositionMillis = (int)(1000 * progress);
        dispatchProgress(currentPositionMillis);
    }

    // region impl MediaPlayer2

    public int getCurrentPosition()
    {
        return currentPositionMillis;
    }

    @Override
    public int getDuration()
    {
        return durationMillis;
    }

    public float getPlaybackRate()
    {
        return playbackRate;
    }

    @Override
    public boolean isPlaying()
    {
        return false;
    }

    public boolean isSeeking()
    {
        return seeking;
    }

    @Override
    public boolean isTargetPlaying()
    {
        int mask = (targetState & STATE_ATTRIB_BIT_PLAYING);
        return (0 != mask);
    }

    @Override
    public boolean seekTo(int positionMillis) {

        // The seek goes to the demuxer node, not to the player, and is always reported as
        // accepted.
        MediaPipelineSupport.seek(this.pipeline, ID_DEMUXER, positionMillis, 0);
        return true;
    }

    public void setPlaybackRate(float speed) {
        // The rate is kept so that a player node created later in doMutateGraph starts at it; the
        // call below only reaches a node that already exists.
        this.playbackRate = speed;

        MediaPipelineSupport.setPlaybackRate(this.pipeline, ID_PLAYER, speed);
    }

    public void setSourcePath(String videoPath) {
        this.sourcePath = videoPath;

        // A new source marks a started pipeline dirty, so the pipeline is stopped, reset and
        // rebuilt with the new path.
        invalidatePipeline();
        performTransition();
    }

    @Override
    public void setTargetPlaying(boolean playing) {

        if (playing) {
            this.targetState |=  STATE_ATTRIB_BIT_PLAYING;
        } else {
            this.targetState &= ~STATE_ATTRIB_BIT_PLAYING;
        }

        // The playing bit reaches the player node as 1 or 0, the same encoding doMutateGraph uses
        // when it creates the node.
        int state = (targetState & STATE_ATTRIB_BIT_PLAYING) > 0 ? 1 : 0;
        MediaPipelineSupport.setPlaybackState(this.pipeline, ID_PLAYER, state);
    }

    @Override
    public void setTargetRealized(boolean realized) {

        if (realized) {
            this.targetState |=  STATE_ATTRIB_BIT_REALIZED;
        } else {
            this.targetState &= ~STATE_ATTRIB_BIT_REALIZED;
        }

        // The realized bit is read only in the UNREALIZED state, where it decides whether the
        // pipeline is started.
        performTransition();
    }

    @Override
    public void close() {

        // The pipeline is closed before the thread that hosts its nodes is told to quit.
        this.pipeline.close();
        ThreadCompat.quitSafely(this.workerThread);
    }

    // endregion

    public void setTimeEditor(SeekingTimeEditor timeEditor)
    {
        this.timeEditor = timeEditor;
    }


    // region pipeline client

    private final class Client implements MediaGraphClient, MediaPipelineClient
    {

        Client()
        {
        }

        @Override
        public int mutate(MediaPipeline pipeline, MediaGraph mediaGraph) throws IOException
        {
            return doMutateGraph(pipeline, mediaGraph);
        }

        @Override
        public void onError(MediaPipeline pipeline, MediaPipelineException exception)
        {
        }

        @Override
        public void onNodeComplete(MediaPipeline pipeline, TixelSupplier<?> node, int msgi)
        {
        }

        @Override
        public void onNodeProgress(MediaPipeline pipeline, TixelSupplier<?> node, float progress)
        {
            // Progress from the demuxer, queues and decoder is ignored; only the player node's
            // position is dispatched.
            if (ID_PLAYER == pipeline.getNodeID(node)) {
                dispatchProgressChecked(progress);
            }
        }

        @Override
        public void onStateTransition(MediaPipeline pipeline)
        {
            // A stop issued from DIRTY finishes asynchronously, so once the pipeline reports
            // stopped, re-running the transitions lets DIRTY reset and start again.
            if (pipeline.isStopped()) {
                performTransition();
            }
        }
    }

    // endregion

    // region pipeline building

    private int doMutateGraph(
            final MediaPipeline pipeline,
            final MediaGraph mediaGraph) throws IOException
    {
        // Without a source nothing is built, and the graph stays empty until setSourcePath
        // supplies a path.
        if (null == this.sourcePath) {
            return 0;
        }

        Looper workerThreadLooper = this.workerThread.getLooper();

        // Existing nodes are looked up first, so each pass adds only what is missing and a partly
        // built graph is extended rather than duplicated.
        TixelSupplier<?> demuxer = mediaGraph.findNode(ID_DEMUXER);
        TixelSupplier<?> decoder = mediaGraph.findNode(ID_DECODER);
        TixelSupplier<?> renderer = mediaGraph.findNode(ID_PLAYER);
        TixelSupplier<?> sink = mediaGraph.findNode(ID_AUDIO_QUEUE);

        if (null == demuxer) {
            // The path and time editor are applied only when the demuxer is first created, so a
            // later setTimeEditor does not reach an existing demuxer.
            demuxer = mediaGraph.addNode(ID_DEMUXER, "Demuxer", (host) -> new DefaultMediaExtractor(host, workerThreadLooper));
            ((DefaultMediaExtractor) demuxer.get()).configure(this.sourcePath);
            ((DefaultMediaExtractor) demuxer.get()).setTimeEditor(this.timeEditor);
        }

        if (null == decoder) {
            int audioTrackId = -1;

            MediaFormat inputMediaFormat = null;
            // Track indices are probed upward from 0 until the demuxer returns no format, and the
            // first audio track wins; for tracks video, audio, audio, index 1 is chosen.
            for (int trackId = 0; ; ++trackId) {
                final MediaFormat mediaFormat = ((DefaultMediaExtractor)demuxer.get()).getOutputFormat(trackId);
                if (null == mediaFormat) {
                    break;
                }

                String mime = MediaFormatUtils.getMediaType(mediaFormat, null);
                if (MediaFormatUtils.isAudio(mime)) {
                    audioTrackId = trackId;
                    inputMediaFormat = mediaFormat;
                    break;
                }
            }

            // A file without an audio track leaves only the demuxer in the graph.
            if (null == inputMediaFormat) {
                return 0;
            }

            // The format's duration is in microseconds, so 12,345,678 becomes 12345 ms, and a
            // missing duration gives 0.
            this.durationMillis = (int)(MediaFormatUtils.getDuration(inputMediaFormat, 0L) / 1000);

            TixelSupplier<?> packetQueue = mediaGraph.addNode(ID_PACKET_QUEUE, "PacketQueue", (host) -> new UseBufferSampleQueue<>(host));
            mediaGraph.connect(demuxer, audioTrackId, packetQueue, 0);

            String mime = inputMediaFormat.getString(MediaFormat.KEY_MIME);
            MediaCodec codec = MediaCodec.createDecoderByType(mime);

            try {
                // If configure throws, the codec is released before the exception propagates, so
                // no decoder instance is left allocated.
                codec.configure(inputMediaFormat, null, null, 0);
            } catch (RuntimeException e) {
                codec.release();
                throw e;
            }
            MediaCodecContext mediaCodecContext = new MediaCodecContext(codec, inputMediaFormat);

            decoder = mediaGraph.addNode(ID_DECODER, "Decoder", (host) -> new MediaCodecDecoder(host, workerThreadLooper, mediaCodecContext, false));
            mediaGraph.connect(packetQueue, 0, decoder, 0);
        }

        if (null == sink) {
            sink = mediaGraph.addNode(ID_AUDIO_QUEUE, "AudioQueue", (host) -> new ByteBufferSampleLink(host));
            mediaGraph.connect(decoder, 0, sink, 0);
        }

        // The player needs the decoder's output format; while that is still null, this pass ends
        // before the player node is added.
        MediaFormat audioFormat = ((MediaCodecDecoder)decoder.get()).getOutputFormat();
        if (null == audioFormat) {
            return 0;
        }

        if (null == renderer) {
            renderer = mediaGraph.addNode(ID_PLAYER, "Player", (host) -> new AudioTrackNode(host, workerThreadLooper));
            mediaGraph.connect(sink, 0, renderer, 0);

            ((AudioTrackNode) renderer.get()).setAudioFormat(audioFormat);
            ((AudioTrackNode) renderer.get()).setPlaybackRate(playbackRate);

            // Rate and playing state come from the stored values, so calls made before the node
            // existed take effect now.
            int state = (targetState & STATE_ATTRIB_BIT_PLAYING) > 0 ? 1 : 0;
            ((AudioTrackNode) renderer.get()).setPlaybackState(state);
        }

        // This is dispatched on every pass that gets this far, including passes where every node
        // already existed.
        dispatchStateChanged(0, 1);
        return 0;
    }

    // endregion

    // region pipeline state machine

    private void invalidatePipeline()
    {
        // Only a started pipeline needs tearing down; from UNREALIZED the new source is used on
        // the next start.
        if (PIPELINE_STATE_STARTING == pipelineState) {
            pipelineState = PIPELINE_STATE_DIRTY;
        }

        performTransition();
    }

    private void performTransition()
    {
        // Steps repeat until one leaves the state unchanged. Example: after setSourcePath,
        // STARTING becomes DIRTY, stop() is called and the loop ends. When onStateTransition later
        // sees the pipeline stopped, DIRTY resets to UNREALIZED, the realized bit starts the
        // pipeline again, and the state settles at STARTING.
        for (;;) {
            int newState = performTransitionStep(pipelineState);
            if (newState == pipelineState) {
                break;
            } else {
                pipelineState = newState;
            }
        }
    }

    private int performTransitionStep(final int currentState)
    {
        int newState = currentState;

        switch (currentState) {
            case PIPELINE_STATE_DIRTY:
                if (pipeline.isStopped()) {
                    // Reset happens only after the stop has completed; until then DIRTY keeps
                    // asking the pipeline to stop.
                    pipeline.reset();
                    newState = PIPELINE_STATE_UNREALIZED;
                } else {
                    pipeline.stop();
                }

                break;

            case PIPELINE_STATE_STARTING:
                // STARTING is a resting state: start is called again on each pass, and only
                // invalidatePipeline moves it on to DIRTY.
                pipeline.start();
                break;

            case PIPELINE_STATE_UNREALIZED:
                int mask = (targetState & STATE_ATTRIB_BIT_REALIZED);
                if (mask > 0) {
                    pipeline.start();
                    newState = PIPELINE_STATE_STARTING;
                }

                break;

        }

        return newState;
    }

    // endregion
}
