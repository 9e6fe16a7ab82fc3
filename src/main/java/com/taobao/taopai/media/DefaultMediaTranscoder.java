/*
 * Transcodes a media source into an output file by building a pipeline graph of demuxer, decoder,
 * scaler, encoder and muxer nodes, with optional time trimming, source cropping and output
 * resizing. The public start, cancel and close calls only post messages to the "MediaTX" handler
 * thread, whose looper also drives the pipeline and most nodes; encoder nodes move to a second
 * thread when policy bit 1 is set. The pipeline calls mutateGraph to add whichever nodes are
 * missing and reports errors, completion and muxer progress, which are reposted to the caller's
 * callback handler. Setters are read when mutateGraph creates nodes, so a value set after its node
 * exists does not reach it. Policy bit 0x40000000 selects the close order: with it, thread
 * shutdown and device release wait for the pipeline's closed callback; without it, close() itself
 * waits up to one second for the thread.
 */
package com.taobao.taopai.media;

import android.content.Context;
import android.graphics.Rect;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.core.math.MathUtils;

import com.taobao.taopai.media.ff.VideoEncoderContext;
import com.taobao.taopai.mediafw.MediaGraph;
import com.taobao.taopai.mediafw.MediaNode;
import com.taobao.taopai.mediafw.MediaPipeline;
import com.taobao.taopai.mediafw.MediaPipelineClient;
import com.taobao.taopai.mediafw.MediaPipelineException;
import com.taobao.taopai.mediafw.impl.AllocateByteBufferSampleQueue;
import com.taobao.taopai.mediafw.impl.ByteBufferSampleLink;
import com.taobao.taopai.mediafw.impl.CodedSampleTrimmer;
import com.taobao.taopai.mediafw.impl.DecoderTextureQueue;
import com.taobao.taopai.mediafw.impl.DefaultMediaExtractor;
import com.taobao.taopai.mediafw.impl.DefaultMediaMuxer;
import com.taobao.taopai.mediafw.impl.DefaultMediaPipeline;
import com.taobao.taopai.mediafw.impl.DefaultVideoEncoder;
import com.taobao.taopai.mediafw.impl.FFVideoEncoder;
import com.taobao.taopai.mediafw.impl.FrameTrimmer;
import com.taobao.taopai.mediafw.impl.MediaCodecDecoder;
import com.taobao.taopai.mediafw.impl.MediaCodecEncoder;
import com.taobao.taopai.mediafw.impl.SurfaceToImage;
import com.taobao.taopai.mediafw.impl.UseBufferSampleQueue;
import com.taobao.taopai.mediafw.impl.VideoScaler;
import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.taopai.opengl.GraphicsDevice;
import com.taobao.taopai.tracking.MediaMuxerTracker;
import com.taobao.taopai.tracking.Tracker;
import com.taobao.taopai.tracking.Trackers;
import com.taobao.taopai.util.ThreadCompat;
import com.taobao.tixel.android.media.MediaFormatUtils;
import com.taobao.tixel.android.media.MediaSource;
import com.taobao.tixel.api.export.ProgressCallback;
import com.taobao.tixel.api.function.TixelSupplier;
import com.taobao.tixel.graphics.color.ColorInfo;
import com.taobao.tixel.graphics.opengl.Draw2D;
import com.taobao.tixel.log.Logger;
import com.taobao.tixel.media.MediaFlags;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

public final class DefaultMediaTranscoder implements Handler.Callback, MediaPipelineClient, Closeable {

    private static final String TAG = "MediaTranscoder";

    /**
     * Message codes posted by the public methods and dispatched in handleMessage on the "MediaTX"
     * thread.
     */
    private static final int WHAT_START = 1;
    private static final int WHAT_STOP = 2;
    private static final int WHAT_CANCEL = 3;
    private static final int WHAT_CLOSE = 4;

    /**
     * Minimum frame interval in microseconds given to the video decoder, only when policy bit 2 is
     * set.
     */
    private static final long VIDEO_FRAME_INTERVAL_US_MIN = 10L;

    /**
     * Fixed node IDs let mutateGraph find nodes it added earlier instead of creating them twice;
     * ID_MUXER also selects which node's progress is reported.
     */
    private static final int ID_VIDEO_DEMUXER = 0;
    private static final int ID_AUDIO_DEMUXER = 1;
    private static final int ID_VIDEO_DECODER_IN = 2;
    private static final int ID_VIDEO_DECODER = 3;
    private static final int ID_VIDEO_DECODER_OUT = 4;
    private static final int ID_VIDEO_SCALER = 5;
    private static final int ID_VIDEO_ENCODER = 6;
    private static final int ID_VIDEO_ENCODER_OUT = 7;
    private static final int ID_MUXER = 8;

    /**
     * Surface-to-image node placed in front of the encoder only when the encoder is the software
     * FFVideoEncoder.
     */
    private static final int ID_VIDEO_ENCODER_IN = 9;

    private static final int ID_AUDIO_QUEUE = 16;

    /**
     * Both methods are invoked on callbackHandler, not on the pipeline thread.
     */
    public interface Callback {
        void onComplete(DefaultMediaTranscoder transcoder);

        void onError(DefaultMediaTranscoder transcoder, MediaPipelineException e);
    }

    private final Tracker tracker;

    private final HandlerThread thread;

    /**
     * Always started, but its looper is used for encoder nodes only when policy bit 1 is set.
     */
    private final HandlerThread encoderThread;

    private final Handler handler;

    /**
     * Runs client callbacks, progress dispatch and, with the new close order, the join in
     * onPipelineClosed.
     */
    private final Handler callbackHandler;

    private final DefaultMediaPipeline pipeline;

    private final GraphicsDevice device;

    private final Draw2D mDraw2D;

    /**
     * Bits read here: 1 moves encoders to encoderThread, 2 sets the decoder frame interval,
     * 0x40000000 selects the close order; the whole set is also passed to nodes and
     * MediaFlags.isFlagSet.
     */
    private final int policyBitSet;

    private final EncoderFactory encoderFactory;

    private MediaSource inputPath;

    private MediaSource outputPath;

    /**
     * Long.MIN_VALUE means no trimming; useTrimmer checks only this field, so an out-point alone
     * has no effect.
     */
    private long inPointUs = Long.MIN_VALUE;

    private long outPointUs = Long.MAX_VALUE;

    /**
     * Source crop; an all-zero rect means the full source frame, and a zero right or bottom falls
     * back to the source display size in configureVideoScaler.
     */
    private final Rect videoRect = new Rect();

    /**
     * Zero means the width is taken from the crop rect or the source.
     */
    private int videoWidth;

    private int videoHeight;

    private Callback callback;

    private ProgressCallback<? super DefaultMediaTranscoder> onProgressCallback;

    private MediaMuxerTracker mediaMuxerTracker;

    public DefaultMediaTranscoder(
        @NonNull GraphicsDevice device,
        @NonNull Draw2D draw2d,
        @NonNull Handler callbackHandler,
        @NonNull EncoderFactory encoderFactory,
        int bitSet
    ) {
        Logger.formatInfo(TAG, "creating DefaultMediaTranscoder: policies=0x%x", bitSet);

        this.tracker = Trackers.TRACKER;
        this.policyBitSet = bitSet;

        this.device = device;
        this.callbackHandler = callbackHandler;
        this.mDraw2D = draw2d;

        // getLooper blocks until the started thread has prepared its looper, so the handler and
        // pipeline below can use it.
        this.thread = new HandlerThread("MediaTX");
        this.thread.start();

        Looper looper = thread.getLooper();
        this.handler = new Handler(looper, this);
        this.encoderThread = new HandlerThread("MediaTX/Encoder");
        this.encoderThread.start();

        // The pipeline shares the handler's looper, so posted commands and pipeline work run one
        // after another on the same thread.
        this.pipeline = new DefaultMediaPipeline(looper);
        this.pipeline.setClient(this);
        this.pipeline.setGraphClient(this::mutateGraph);

        // Only under the new close order is teardown deferred until the pipeline reports it has
        // closed.
        if (fixCloseOrder()) {
            this.pipeline.setOnClosedCallback(this::doAfterPipelineClosed);
        }

        this.encoderFactory = encoderFactory;

        // Balanced by the release in onPipelineClosed, which happens only if the "MediaTX" thread
        // has ended.
        device.acquire();
    }

    /**
     * Maps the cropped source region to the encoder frame: the rotation comes from the source's
     * "rotation-degrees" key (default 0), the input rect is the crop in source display
     * coordinates, and the output rect is the target's crop area.
     */
    private void configureVideoScaler(VideoScaler scaler, MediaFormat sourceFormat, MediaFormat targetFormat) {
        int fragmentRotation = MediaFormatUtils.getInteger(sourceFormat, "rotation-degrees", 0);

        scaler.setRotation(fragmentRotation);

        final int encodedWidth = targetFormat.getInteger(MediaFormat.KEY_WIDTH);
        final int encodedHeight = targetFormat.getInteger(MediaFormat.KEY_HEIGHT);

        final int insetLeft = MediaFormatUtils.getCropLeft(targetFormat, 0);
        final int insetTop = MediaFormatUtils.getCropTop(targetFormat, 0);
        final int insetRight = MediaFormatUtils.getCropRight(targetFormat, encodedWidth);
        final int insetBottom = MediaFormatUtils.getCropBottom(targetFormat, encodedHeight);

        final int srcWidth = MediaFormatUtils.getDisplayWidth(sourceFormat);
        final int srcHeight = MediaFormatUtils.getDisplayHeight(sourceFormat);

        // With an all-zero videoRect and a 1920x1080 source this passes 0, 0, 1920, 1080, i.e. the
        // whole frame.
        scaler.setInputRect(
            srcWidth,
            srcHeight,
            videoRect.left,
            videoRect.top,
            videoRect.right != 0 ? videoRect.right : srcWidth,
            videoRect.bottom != 0 ? videoRect.bottom : srcHeight
        );

        // Passes insets plus crop width and height; a 1280x720 target with no crop keys gives 0,
        // 0, 1280, 720.
        scaler.setOutputRect(
            encodedWidth,
            encodedHeight,
            insetLeft,
            insetTop,
            insetRight - insetLeft,
            insetBottom - insetTop
        );

        // -1 when the target format carries no "ff-pixel-format" key.
        int ffInternalPixelFormat = MediaFormatUtils.getInteger(targetFormat, "ff-pixel-format", -1);
        scaler.setOutputPixelFormat(ffInternalPixelFormat);
    }

    /**
     * Picks the output size, builds a raw target format and lets encoderFactory choose the
     * encoder, whose context type decides the node class.
     */
    private TixelSupplier<? extends MediaNode> createVideoEncoder(
        MediaGraph graph,
        Looper looper,
        MediaFormat sourceFormat
    ) throws IOException {

        // Example: videoRect 100,0,740,480 gives 640x480; an empty rect falls back to the source
        // display size.
        int dstWidth = videoRect.width();
        int dstHeight = videoRect.height();
        if (dstWidth == 0 || dstHeight == 0) {
            dstWidth = MediaFormatUtils.getDisplayWidth(sourceFormat);
            dstHeight = MediaFormatUtils.getDisplayHeight(sourceFormat);
        }

        // setVideoSize overrides each dimension on its own, so setting only the width keeps the
        // derived height.
        dstWidth = this.videoWidth != 0 ? this.videoWidth : dstWidth;
        dstHeight = this.videoHeight != 0 ? this.videoHeight : dstHeight;

        MediaFormat targetFormat = MediaFormat.createVideoFormat("video/raw", dstWidth, dstHeight);

        // Adjust colorspace
        if (MediaFlags.isFlagSet(policyBitSet)) {
            MediaFormatUtils.copyMissingColorInfo(targetFormat, sourceFormat);
        } else {
            // Ensure a unified colorspace
            targetFormat.setString("ff-colorspace", "bt470bg");
            targetFormat.setInteger(MediaFormat.KEY_COLOR_RANGE, MediaFormat.COLOR_RANGE_LIMITED);
        }

        // A MediaCodecContext yields DefaultVideoEncoder; any other object is cast to
        // VideoEncoderContext when the node is created, for FFVideoEncoder with queue depth
        // FF_VIDEO_QUEUE_DEPTH.
        Object encoderContext = this.encoderFactory.createEncoder(targetFormat);

        return graph.addNode(
            ID_VIDEO_ENCODER,
            "VideoE",
            encoderContext instanceof MediaCodecContext
            ? nodeHost -> new DefaultVideoEncoder(
                nodeHost,
                looper,
                (MediaCodecContext)encoderContext,
                this.policyBitSet) : nodeHost -> new FFVideoEncoder(
                    nodeHost,
                    looper,
                    (VideoEncoderContext)encoderContext,
                    FF_VIDEO_QUEUE_DEPTH
                )
        );
    }

    /**
     * Runs on callbackHandler; localProgress is divided by the trim range in seconds, so with a
     * 10,000,000 us range a value of 2.5 gives 0.25, clamped to 0..1.
     */
    private void dispatchProgress(float localProgress) {
        if (this.onProgressCallback == null) {
            return;
        }

        float range = this.outPointUs - this.inPointUs;
        float progress = MathUtils.clamp(localProgress / (range / 1_000_000f), 0f, 1f);

        this.onProgressCallback.onProgress(this, 0, progress);
    }

    /**
     * quitSafely lets messages already due run before each thread's looper stops.
     */
    private void doAfterPipelineClosed() {
        // notify the Handler thread
        if (fixCloseOrder()) {
            // Posted to the callback handler, so the join waits for the "MediaTX" thread from
            // outside it.
            this.callbackHandler.post(this::onPipelineClosed);
        }

        ThreadCompat.quitSafely(this.thread);
        ThreadCompat.quitSafely(this.encoderThread);
    }

    /**
     * Cancel is signalled as end of stream through the pipeline rather than as a stop.
     */
    private void doCancel() {
        this.pipeline.sendEndOfStream();
    }

    /**
     * Under the new order the pipeline is stopped before closing, and its closed callback later
     * calls doAfterPipelineClosed.
     */
    private void doClose() {
        if (fixCloseOrder()) {
            this.pipeline.stop();
        }

        this.pipeline.close();

        // legacy close order: quit the threads right away
        if ( ! fixCloseOrder() ) {
            doAfterPipelineClosed();
        }
    }

    private void doStart() {
        this.pipeline.start();
    }

    private void doStop() {
        this.pipeline.stop();
    }

    /**
     * Policy bit 0x40000000 selects the deferred close order.
     */
    private boolean fixCloseOrder() {
        return (this.policyBitSet & 0x40000000) != 0;
    }

    // adds the nodes that are still missing from the transcoding graph
    private int mutateGraph(MediaPipeline pipeline, MediaGraph graph) throws IOException {
        /* find existing components in the graph */
        TixelSupplier<? extends MediaNode> videoExtractor = graph.findNode(ID_VIDEO_DEMUXER);
        // findNode returns null for IDs not yet added; on a repeated call, nodes from earlier
        // calls are reused.
        TixelSupplier<? extends MediaNode> audioExtractor = graph.findNode(ID_AUDIO_DEMUXER);
        TixelSupplier<? extends MediaNode> videoDecoderIn = graph.findNode(ID_VIDEO_DECODER_IN);
        TixelSupplier<? extends MediaNode> videoDecoder = graph.findNode(ID_VIDEO_DECODER);
        TixelSupplier<? extends MediaNode> videoDecoderOut = graph.findNode(ID_VIDEO_DECODER_OUT);
        TixelSupplier<? extends MediaNode> videoScaler = graph.findNode(ID_VIDEO_SCALER);
        TixelSupplier<? extends MediaNode> videoEncoder = graph.findNode(ID_VIDEO_ENCODER);
        TixelSupplier<? extends MediaNode> videoEncoderOut = graph.findNode(ID_VIDEO_ENCODER_OUT);
        TixelSupplier<? extends MediaNode> muxer = graph.findNode(ID_MUXER);
        TixelSupplier<? extends MediaNode> audioQueue = graph.findNode(ID_AUDIO_QUEUE);

        final Looper handlerLooper = this.handler.getLooper();
        // encoder nodes run on a separate thread if the policy asks for it
        final Looper encoderLooper = (policyBitSet & 1) > 0
                               ? this.encoderThread.getLooper()
                               : handlerLooper;

        // set up the demuxer
        if (null == videoExtractor) {
            // Only this extractor gets the policy bits and tracker; it is configured with the
            // input and, when trimming, drops coded samples outside the in/out points.
            videoExtractor = graph.addNode(ID_VIDEO_DEMUXER, "Demuxer", (nodeHost) -> new DefaultMediaExtractor(nodeHost, handlerLooper, this.policyBitSet, this.tracker));
            ((DefaultMediaExtractor)videoExtractor.get()).configure(this.inputPath);

            if (useTrimmer()) {
                ((DefaultMediaExtractor)videoExtractor.get()).setTimeEditor(new CodedSampleTrimmer(this.inPointUs, this.outPointUs));
            }
        }

        // pick the first video track and the first supported audio track
        DefaultMediaExtractor demuxer = (DefaultMediaExtractor) videoExtractor.get();
        // Scans source ports until getSourcePort returns null; for tracks video, aac, aac the
        // video index is 0, the audio index 1 and the third track is only logged.
        int audioIndex = -1, videoIndex = -1;
        MediaFormat audioFormat = null, videoFormat = null;
        for (int i = 0; ; i++) {
            if (null == demuxer.getSourcePort(i)) {
                break;
            }
            MediaFormat trackFormat = demuxer.getOutputFormat(i);
            String mime = trackFormat.getString(MediaFormat.KEY_MIME);
            if (MediaFormatUtils.isVideo(mime)) {
                if (videoFormat == null) {
                    videoFormat = trackFormat;
                    videoIndex = i;
                } else {
                    Logger.formatWarn(TAG, "video stream ignored: index=%d %s", i, mime);
                }
            } else if (MediaFormatUtils.isAudio(mime)) {
                // only supported audio formats are accepted
                if (!MediaFormatUtils.isSupportedAudioMime(mime)) {
                    // An unsupported audio track is reported to the tracker and skipped; the
                    // transcode continues without it.
                    tracker.sendMessage("UNSUPPORTED_AUDIO_FORMAT", "", trackFormat::toString);
                    Logger.formatWarn(TAG, "unsupported audio stream ignored: index=%d %s", i, mime);
                }
                else if (audioFormat == null) {
                    audioFormat = trackFormat;
                    audioIndex = i;
                } else {
                    Logger.formatWarn(TAG, "audio stream ignored: index=%d %s", i, mime);
                }
            }
        }

        // Audio gets its own extractor on the same input, so audio and video samples are read
        // independently.
        if (null != audioFormat && audioIndex >= 0) {
            if (null == audioExtractor) {
                audioExtractor = graph.addNode(ID_AUDIO_DEMUXER, "AudioDemuxer", (nodeHost) -> new DefaultMediaExtractor(nodeHost, handlerLooper));
                ((DefaultMediaExtractor)audioExtractor.get()).configure(this.inputPath);

                if (useTrimmer()){
                    ((DefaultMediaExtractor)audioExtractor.get()).setTimeEditor(new CodedSampleTrimmer(this.inPointUs, this.outPointUs));
                }
            }

            if (null == audioQueue) {
                audioQueue = graph.addNode(ID_AUDIO_QUEUE, "AudioQueue", (nodeHost) -> new AllocateByteBufferSampleQueue(nodeHost));
                // Queue buffers are sized from the track's max input size, or 1 MiB when absent.
                int maxInputSize = MediaFormatUtils.getMaxInputSize(audioFormat, DEFAULT_MAX_INPUT_SIZE);
                ((AllocateByteBufferSampleQueue)audioQueue.get()).setBufferSize(maxInputSize);
                ((AllocateByteBufferSampleQueue)audioQueue.get()).setStartTime(-this.inPointUs);
                // Only the chosen audio track's port feeds the queue.
                graph.connect(audioExtractor, audioIndex, audioQueue, 0);
            }
        }

        // Buffer queue between the video demuxer port and the decoder.
        if (videoIndex >= 0 && null == videoDecoderIn) {
            videoDecoderIn = graph.addNode(ID_VIDEO_DECODER_IN, "VideoD_In", (nodeHost) -> new UseBufferSampleQueue<>(nodeHost));
            graph.connect(videoExtractor, videoIndex, videoDecoderIn, 0);
        }

        MediaFormat targetFormat = null;
        MediaFormat outputFormat = null;
        if (videoIndex >= 0) {
            if (null == videoDecoderOut) {
                DefaultCommandQueue commandQueue = device.getCommandQueue(0);
                // DecoderTextureQueue supplies the surface the decoder renders into; with trimming
                // it also drops decoded frames outside the range.
                videoDecoderOut = graph.addNode(ID_VIDEO_DECODER_OUT, "VideoD_Out", (nodeHost) -> new DecoderTextureQueue(nodeHost, commandQueue));

                if (useTrimmer()) {
                    ((DecoderTextureQueue)videoDecoderOut.get()).setTimeEditor(new FrameTrimmer(this.inPointUs, this.outPointUs));
                }
            }

            Surface videoDecoderSurface = ((DecoderTextureQueue)videoDecoderOut.get()).getInputSurface();

            // If the surface is not available yet, the method stops here and the nodes already
            // added stay in the graph.
            if (null == videoDecoderSurface) {
                return 0;
            }

            if (null == videoDecoder) {
                // Hardware decoder for the track's MIME type, rendering straight into the texture
                // queue's surface.
                MediaCodec codec = MediaCodec.createDecoderByType(videoFormat.getString(MediaFormat.KEY_MIME));
                codec.configure(videoFormat, videoDecoderSurface, null, 0);
                MediaCodecContext contextD = new MediaCodecContext(codec, videoFormat);

                videoDecoder = graph.addNode(ID_VIDEO_DECODER, "VideoD", (nodeHost) -> new MediaCodecDecoder(nodeHost, handlerLooper, contextD, true, policyBitSet));
                // Policy bit 2 sets the decoder's minimum frame interval.
                if ((policyBitSet & 2) != 0) {
                    ((MediaCodecDecoder) videoDecoder.get()).setFrameIntervalMin(VIDEO_FRAME_INTERVAL_US_MIN);
                }
                // Video path: demuxer → decoder input queue → decoder → texture queue.
                graph.connect(videoDecoderIn, 0, videoDecoder, 0);
                graph.connect(videoDecoder, 0, videoDecoderOut, 0);
            }

            if (null == videoEncoder) {
                videoEncoder = createVideoEncoder(graph, encoderLooper, videoFormat);
            }

            // Use surface for inter-node communication
            Surface encoderSurface = null;

            // Color conversion node in front of the software encoder, if any
            TixelSupplier<? extends MediaNode> videoEncoderColorConvertSurface = null;

            // Hardware encoder: render straight into its input surface
            if (videoEncoder.get() instanceof MediaCodecEncoder) {
                // The hardware encoder exposes its own input surface, so the scaler can draw into
                // it directly.
                MediaCodecEncoder mediaEncoder = (MediaCodecEncoder) videoEncoder.get();
                targetFormat = mediaEncoder.getInputFormat();
                outputFormat = mediaEncoder.getOutputFormat();
                encoderSurface = mediaEncoder.getInputSurface();
            }
            else {
                // Software encoder: render through a surface-to-image node
                FFVideoEncoder ffmpegEncoder = (FFVideoEncoder) videoEncoder.get();
                // The software encoder takes images, so a SurfaceToImage node converts rendered
                // frames and supplies the surface instead.
                targetFormat = ffmpegEncoder.getInputFormat();
                outputFormat = ffmpegEncoder.getOutputFormat();

                videoEncoderColorConvertSurface = graph.findNode(ID_VIDEO_ENCODER_IN);
                if (null == videoEncoderColorConvertSurface) {
                    videoEncoderColorConvertSurface = graph.addNode(ID_VIDEO_ENCODER_IN, "VideoE/In", (nodeHost) -> new SurfaceToImage(nodeHost));
                    graph.connect(videoEncoderColorConvertSurface, 0, videoEncoder, 0);
                    ((SurfaceToImage) videoEncoderColorConvertSurface.get()).configure(targetFormat, 2);
                }

                encoderSurface = ((SurfaceToImage) videoEncoderColorConvertSurface.get()).getInputSurface();
            }

            // Link carrying the encoded samples to the muxer
            if (null == videoEncoderOut) {
                // Carries encoded samples from either encoder type to the muxer.
                videoEncoderOut = graph.addNode(ID_VIDEO_ENCODER_OUT, "VideoE_Out", (nodeHost) -> new ByteBufferSampleLink(nodeHost));
                graph.connect(videoEncoder, 0, videoEncoderOut, 0);
            }

            // No encoder surface yet means the scaler cannot be configured, so graph building
            // stops here.
            if (null == encoderSurface) {
                return 0;
            }

            if (null == videoScaler) {
                // The scaler draws decoded textures into the encoder surface using the same
                // command queue as the texture queue.
                DefaultCommandQueue commandQueue = device.getCommandQueue(0);
                videoScaler = graph.addNode(ID_VIDEO_SCALER, "VideoScaler", (nodeHost) -> new VideoScaler(nodeHost, commandQueue, mDraw2D, policyBitSet));
                ((VideoScaler) videoScaler.get()).configure(encoderSurface);
                // Same colorspace for input and output
                if (MediaFlags.isFlagSet(policyBitSet)) {
                    // The input and output color descriptions are set to the same value, so no
                    // conversion is applied.
                    ColorInfo colorInfo = MediaFormatUtils.getColorInfo(videoFormat);
                    ((VideoScaler) videoScaler.get()).setInputColorDescription(colorInfo);
                    ((VideoScaler) videoScaler.get()).setOutputColorDescription(colorInfo);
                }
                // Applies rotation, crop and output area from the source and encoder input
                // formats.
                configureVideoScaler((VideoScaler) videoScaler.get(), videoFormat, targetFormat);
                graph.connect(videoDecoderOut, 0, videoScaler, 0);
                // Feed the scaler output to the encoder input
                if (videoEncoderColorConvertSurface != null) {
                    // The scaler feeds the conversion node for the software encoder, or the
                    // hardware encoder directly.
                    graph.connect(videoScaler, 0, videoEncoderColorConvertSurface, 0);
                } else {
                    graph.connect(videoScaler, 0, videoEncoder, 0);
                }
            }
        }

        // The muxer needs the encoded video format, so it is not created while the encoder's
        // output format is unknown.
        if (videoFormat != null && outputFormat == null) {
            return 0;
        }

        if (null == muxer) {
            muxer = graph.addNode(ID_MUXER, "Muxer", (nodeHost) -> {
                DefaultMediaMuxer m = new DefaultMediaMuxer(nodeHost,
                                                            handlerLooper,
                                                            this.outputPath,
                                                            tracker,
                                                            policyBitSet);
                // The tracker is read when the node is created, so setMediaMuxerTracker must come
                // before the graph is built.
                m.setMediaMuxerTracker(mediaMuxerTracker);
                return m;
            });

            int muxerVideoIndex = -1;
            int muxerAudioIndex = -1;

            if (null != outputFormat) {
                // addInPort returns the muxer input index, which is then used as the connect
                // target.
                muxerVideoIndex = ((DefaultMediaMuxer) muxer.get()).addInPort(outputFormat);
                graph.connect(videoEncoderOut, 0, muxer, muxerVideoIndex);
            }

            if (null != audioFormat) {
                muxerAudioIndex = ((DefaultMediaMuxer)muxer.get()).addInPort(audioFormat);
                // If there is no video in the input stream, audio becomes the primary track
                graph.connect(audioQueue, 0, muxer, muxerAudioIndex);

                // Without video, audio becomes the primary track; with neither, the primary track
                // stays -1.
                if (muxerVideoIndex < 0) {
                    muxerVideoIndex = muxerAudioIndex;
                }
            }

            ((DefaultMediaMuxer)muxer.get()).setPrimaryTrack(muxerVideoIndex);
        }

        return 0;
    }

    /**
     * Waits up to 1000 ms for the "MediaTX" thread to end; the device is released only if it has
     * ended, so on a timeout it stays acquired.
     */
    private void onPipelineClosed() {
        try {
            this.thread.join(1000);
        } catch (InterruptedException e){
            tracker.sendError(e);
        }

        if(!thread.isAlive()){
            this.device.release();
        }

        Logger.info(TAG, "pipeline closed");
    }

    /**
     * Trimming is enabled only when an in-point has been set.
     */
    private boolean useTrimmer() {
        return Long.MIN_VALUE != inPointUs;
    }

    /**
     * Asynchronous; the end of stream is sent later on the "MediaTX" thread.
     */
    public void cancel(){
        this.handler.sendEmptyMessage(WHAT_CANCEL);
    }

    @Override
    public void close() {
        // A dead thread means close has already finished; a second call before the thread ends
        // posts another close message.
        if (!this.thread.isAlive()) {
            // already closed
            return;
        }

        this.handler.sendEmptyMessage(WHAT_CLOSE);

        // NOT fix close order, waiting here
        if (!fixCloseOrder()) {
            // Legacy order: the caller's thread blocks in the join while "MediaTX" closes the
            // pipeline and quits.
            onPipelineClosed();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false also lets the Handler's own handleMessage run.
        switch(msg.what){
            case WHAT_START:
                doStart();
                break;
            case WHAT_STOP:
                doStop();
                break;
            case WHAT_CANCEL:
                doCancel();
                break;
            case WHAT_CLOSE:
                doClose();
                break;
            default:
                break;
        }

        return false;
    }

    @Override
    public void onError(MediaPipeline pipeline, MediaPipelineException exception) {
        // The callback is read when the post runs, so one cleared beforehand receives nothing.
        this.callbackHandler.post(() -> {
            Callback callback = this.callback;
            if (null != callback) {
                callback.onError(this, exception);
            }
        });
    }

    @Override
    public void onNodeComplete(MediaPipeline pipeline, TixelSupplier<?> host, int reason) {
        // Completion of whichever node reports it stops the whole pipeline and is reported as
        // success.
        pipeline.stop();
        this.callbackHandler.post(() -> {
            Callback callback = this.callback;
            if (null != callback) {
                callback.onComplete(this);
            }
        });
    }

    @Override
    public void onNodeProgress(MediaPipeline pipeline, TixelSupplier<?> host, float progress) {
        // Only the muxer's progress is forwarded to the client.
        if (ID_MUXER != pipeline.getNodeID(host)) {
            return;
        }

        this.callbackHandler.post(() -> dispatchProgress(progress));
    }

    /**
     * State changes are not used.
     */
    @Override
    public void onStateTransition(MediaPipeline pipeline) {

    }

    public void setCallback(Callback callback){
        this.callback = callback;
    }

    public void setInputPath(File file){
        this.inputPath = new MediaSource(file);
    }

    public void setInputUri(Context context, Uri uri) {
        this.inputPath = new MediaSource(context, uri);
    }

    public void setMediaMuxerTracker(MediaMuxerTracker mediaMuxerTracker) {
        this.mediaMuxerTracker = mediaMuxerTracker;
    }

    public void setOutputPath(File file){
        this.outputPath = new MediaSource(file);
    }

    public void setOutputUri(Context context, Uri uri) {
        this.outputPath = new MediaSource(context, uri);
    }

    public void setProgressCallback(ProgressCallback<? super DefaultMediaTranscoder> callback) {
        this.onProgressCallback = callback;
    }

    /**
     * Values are in microseconds; an st of Long.MIN_VALUE leaves trimming off.
     */
    public void setTimeRange(long st, long ed){
        this.inPointUs = st;
        this.outPointUs = ed;
    }

    /**
     * An all-zero rect selects the full source frame.
     */
    public void setVideoRect(int left, int top, int right, int bottom){
        videoRect.set(left, top, right, bottom);
    }

    /**
     * Set output video size
     *
     * @param w Target width
     * @param h Target height
     */
    public void setVideoSize(int w, int h) {
        // Zero leaves that dimension to the crop rect or the source size.
        this.videoWidth = w;
        this.videoHeight = h;
    }

    /**
     * Asynchronous; the pipeline starts on the "MediaTX" thread, which then builds the graph
     * through mutateGraph.
     */
    public void start(){
        this.handler.sendEmptyMessage(WHAT_START);
    }

    /**
     * Audio queue buffer size when the track format has no max input size.
     */
    private static final int DEFAULT_MAX_INPUT_SIZE = 1024 * 1024;

    /**
     * Queue depth passed to FFVideoEncoder.
     */
    private static final int FF_VIDEO_QUEUE_DEPTH = 16;
}
