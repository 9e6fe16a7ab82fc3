/*
 * Exports a project as one media file by building a media graph that runs on a dedicated pipeline
 * thread. The source video is demuxed, decoded into a texture queue and redrawn by a compositor.
 * The result is then encoded, either by a MediaCodec encoder through its input surface or by a
 * software encoder through an image surface, and muxed with the audio. Audio comes from the source
 * video's own track, from an attached track, or both; two sources are combined by a filter-graph
 * mixer ahead of one audio encoder. mutateGraph looks up each node by a fixed ID and adds only
 * what is missing, returning early while a surface or format is not ready, and the muxer is added
 * only once both the video and audio paths report ready. start and cancel post work to the
 * pipeline thread, and pipeline events come back through callbackHandler, which delivers progress,
 * error and completion and finally closes the pipeline and both threads.
 */
package com.taobao.taopai.business.media;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.taobao.taopai.media.EncoderFactory;
import com.taobao.taopai.media.MediaCodecContext;
import com.taobao.taopai.media.ff.AVSupport;
import com.taobao.taopai.media.ff.VideoEncoderContext;
import com.taobao.taopai.media.ff.lavfi.AVFilterGraphBuilder;
import com.taobao.taopai.media.ff.lavfi.AudioBufferSink;
import com.taobao.taopai.media.ff.lavfi.AudioBufferSource;
import com.taobao.taopai.media.ff.lavfi.AudioMix;
import com.taobao.taopai.media.ff.lavfi.AudioOutputFormat;
import com.taobao.taopai.media.ff.lavfi.AudioVolume;
import com.taobao.taopai.mediafw.MediaGraph;
import com.taobao.taopai.mediafw.MediaNode;
import com.taobao.taopai.mediafw.MediaPipeline;
import com.taobao.taopai.mediafw.MediaPipelineClient;
import com.taobao.taopai.mediafw.MediaPipelineException;
import com.taobao.taopai.mediafw.impl.AudioRangeRepeater;
import com.taobao.taopai.mediafw.impl.AudioRepeater;
import com.taobao.taopai.mediafw.impl.AudioSampleExchange;
import com.taobao.taopai.mediafw.impl.ByteBufferSampleLink;
import com.taobao.taopai.mediafw.impl.DecoderTextureQueue;
import com.taobao.taopai.mediafw.impl.DefaultAudioEncoder;
import com.taobao.taopai.mediafw.impl.DefaultMediaExtractor;
import com.taobao.taopai.mediafw.impl.DefaultMediaMuxer;
import com.taobao.taopai.mediafw.impl.DefaultMediaPipeline;
import com.taobao.taopai.mediafw.impl.DefaultVideoEncoder;
import com.taobao.taopai.mediafw.impl.FFVideoEncoder;
import com.taobao.taopai.mediafw.impl.FilterGraphRunner;
import com.taobao.taopai.mediafw.impl.MediaCodecDecoder;
import com.taobao.taopai.mediafw.impl.SeekingTimeEditor;
import com.taobao.taopai.mediafw.impl.SurfaceToImage;
import com.taobao.taopai.mediafw.impl.UseBufferSampleQueue;
import com.taobao.taopai.mediafw.plugin.VideoCompositor;
import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.taopai.opengl.GraphicsDevice;
import com.taobao.taopai.stage.AbstractCompositor;
import com.taobao.taopai.tracking.VideoExportStatisticsCollector;
import com.taobao.taopai.util.ThreadCompat;
import com.taobao.tixel.android.media.MediaSource;
import com.taobao.tixel.android.media.MediaFormatUtils;
import com.taobao.tixel.api.function.TixelSupplier;
import com.taobao.tixel.api.function.TixelFunction;
import com.taobao.tixel.api.export.ExportTask;
import com.taobao.tixel.api.export.ProgressCallback;
import com.taobao.tixel.api.export.EventCallback;
import com.taobao.tixel.dom.v1.AudioTrack;
import com.taobao.tixel.dom.v1.BaseTask;
import com.taobao.tixel.dom.v1.RangeTask;
import com.taobao.tixel.dom.v1.TixelDocument;
import com.taobao.tixel.dom.v1.VideoTrack;
import com.taobao.tixel.scheduler.Schedulers;
import com.taobao.tixel.log.Logger;
import com.taobao.tixel.nle.DefaultProject;
import com.taobao.tixel.nle.TrackFinder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;

/**
 * One handleMessage serves two handlers: pipelineHandler runs start, cancel and close on the
 * pipeline thread, and callbackHandler receives the WHAT_ codes from 16 up, which the pipeline
 * callbacks post.
 */
@RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
public class DefaultCompositionExporter extends ExportTask implements Handler.Callback, MediaPipelineClient {
	static private final String TAG = "CompositionExporter";

	/**
	 * Marks the constructor's int flags; the values are the FLAG_ bits, combined with OR.
	 */
	public @interface Flags {}

	/**
	 * With this bit, the video encoder node is given encoderThread's looper instead of the
	 * pipeline looper (see graphLooper in mutateGraph).
	 */
	static public final int FLAG_VIDEO_ENCODER_THREAD = 1;
	/**
	 * With this bit, each newly created video decoder gets
	 * setFrameIntervalMin(VIDEO_FRAME_INTERVAL_US_MIN).
	 */
	static public final int FLAG_FIX_VIDEO_TIMESTAMP  = 1 << 1;

	/**
	 * Evaluates to 10.
	 */
	static private final long VIDEO_FRAME_INTERVAL_US_MIN = 10000L / 1000;

	/**
	 * Queue depth handed to FFVideoEncoder when the factory returns a VideoEncoderContext.
	 */
	static private final int FF_VIDEO_QUEUE_DEPTH = 16;

	/**
	 * Fixed node IDs let each pass of mutateGraph find nodes added earlier and skip re-creating
	 * them, so every ID must be unique in the graph. ID_VIDEO_COMPOSITOR is also matched in
	 * onNodeProgress to tag compositor progress.
	 */
	static private final int
		ID_MUXER             = 0,
		ID_VIDEO_COMPOSITOR  = 1,
		ID_VIDEO_DECODER_OUT = 3,
		ID_VIDEO_ENCODER     = 5,
		ID_VIDEO_ENCODER_OUT = 6,
		ID_VIDEO_ENCODER_IN  = 7,

		ID_AUDIO_XCHG        = 30,
		ID_AUDIO_DECODER_OUT_0 = 31,
		ID_AUDIO_DECODER_OUT_1 = 32,
		ID_AUDIO_MIXER       = 33,
		ID_AUDIO_ENCODER_IN  = 34,
		ID_AUDIO_ENCODER     = 35,
		ID_AUDIO_ENCODER_OUT = 36,

		ID_VIDEO_DEMUXER     = 40,
		ID_VIDEO_DECODER_IN  = 41,
		ID_VIDEO_DECODER     = 42,

		ID_AUDIO_DEMUXER_0   = 10,
		ID_AUDIO_DECODER_IN_0= 11,
		ID_AUDIO_DECODER_0   = 12,
		ID_AUDIO_DEMUXER_1   = 20,
		ID_AUDIO_DECODER_IN_1= 21,
		ID_AUDIO_DECODER_1   = 22;

	/**
	 * Supplies command queue 0, which is shared by the decoder texture queue and the compositor.
	 */
	private final GraphicsDevice device;
	/**
	 * Read only in the constructor, for the output width and height.
	 */
	private final TixelDocument effectSetting;
	private final VideoExportStatisticsCollector stats;
	private final DefaultProject project;
	/**
	 * Passed to each VideoCompositor, which uses it with the command queue to build the
	 * compositor.
	 */
	private final TixelFunction<DefaultCommandQueue, AbstractCompositor> compositorCreator;
	/* export settings */
	/** The width of the video */
	private int mVideoWidth;
	/** The height of the video */
	private int mVideoHeight;
	private final int videoQuality;

	/**
	 * Bit set of FLAG_ values, fixed at construction.
	 */
	private final int flags;

	/**
	 * Set in start from TrackFinder; null means no attached audio, so only the video's own audio
	 * can be used.
	 */
	private AudioTrack audioTrack;
	/**
	 * The snapshot track, set on the main thread before the start message is posted; mutateGraph
	 * reads its path, mute flag and volume on the pipeline thread.
	 */
	private VideoTrack videoTrack;

	/**
	 * Owns the looper shared by pipelineHandler, the pipeline and most graph nodes.
	 */
	private final HandlerThread pipelineThread;
	private final Handler pipelineHandler;
	/**
	 * Only gets work when FLAG_VIDEO_ENCODER_THREAD is set, but it is started and quit either way.
	 */
	private final HandlerThread encoderThread;
	private final DefaultMediaPipeline pipeline;

	/**
	 * Non-null once start has run, which makes later start calls return at once; cancel disposes
	 * it and clears it.
	 */
	private Disposable videoTrackJob;

	/**
	 * Set by dispatchError; if non-null when the export ends, the status is -5 and the completion
	 * callback is skipped.
	 */
	@Nullable
	private Throwable error;
	/**
	 * Set by cancel; when error is null, it gives status -4 and suppresses completion.
	 */
	private boolean cancelled;
	/**
	 * Read by start for TrackFinder and when the compositor node is created, so it must be set
	 * before start to take effect.
	 */
	private int shardMask = -1;

	/**
	 * Export length in seconds, clamped to at least 1 by onPipelineCreate.
	 */
	private float duration = 1;

	@Nullable
	private ProgressCallback<ExportTask> onProgressCallback;
	@Nullable
	private EventCallback<ExportTask, Throwable> onErrorCallback;
	@Nullable
	private EventCallback<ExportTask, String> onCompletionCallback;

	/** The output path */
	private MediaSource outputPath;

	/**
	 * Kept as a field so onNodeProgress can recognise muxer progress by comparing node references.
	 */
	private TixelSupplier<DefaultMediaMuxer> muxer;
	/** Callbacks are dispatched from this handler */
	private final Handler callbackHandler;

	/**
	 * For video it may return a MediaCodecContext or a VideoEncoderContext; the audio path always
	 * casts the result to MediaCodecContext.
	 */
	private final EncoderFactory encoderFactory;

	/**
	 * Starts both threads at once; they are quit only by doClose, which runs after onStopComplete
	 * posts WHAT_CLOSE_PIPELINE.
	 */
	public DefaultCompositionExporter(
		GraphicsDevice device,
		DefaultProject project,
		TixelFunction<DefaultCommandQueue, AbstractCompositor> compositorCreator,
		VideoExportStatisticsCollector stats,
		EncoderFactory encoderFactory,
		@Flags int flags
	) {
		this.shardMask = -1;
		this.duration = 1;
		// Handler(Callback) binds to the constructing thread's looper, so that thread must have
		// one; every user callback is delivered on it.
		this.callbackHandler = new Handler(this);
		this.stats = stats;
		this.device = device;
		this.effectSetting = project.getDocument();
		this.project = project;
		this.compositorCreator = compositorCreator;
		// The output size comes from the document, not from the source video's format.
		this.mVideoWidth = effectSetting.getWidth();
		this.mVideoHeight = effectSetting.getHeight();
		this.videoQuality = project.getVideoEncodeQuality();
		this.encoderFactory = encoderFactory;
		this.flags = flags;

		pipelineThread = new HandlerThread("Compz");
		pipelineThread.start();
		// HandlerThread.getLooper waits until the thread has prepared its looper, so the pipeline
		// can be built on it right away.
		final Looper pipelineLooper = pipelineThread.getLooper();
		pipelineHandler = new Handler(pipelineLooper, this);

		encoderThread = new HandlerThread("Compz/Encoder");
		encoderThread.start();

		// Pipeline and pipelineHandler share the looper, so doStart, doStop and doClose run on the
		// same thread as the pipeline's own work.
		pipeline = new DefaultMediaPipeline(pipelineLooper);
		pipeline.setClient(this);
		pipeline.setGraphClient((pipeline, graph) -> mutateGraph(pipeline, graph));
	}

	/**
	 * Builds a raw, surface-input video format at the output size and lets encoderFactory choose
	 * the backend: a MediaCodecContext gives a DefaultVideoEncoder, and any other result is cast
	 * to VideoEncoderContext and wrapped in FFVideoEncoder. The caller checks for an existing
	 * ID_VIDEO_ENCODER node before calling.
	 */
	private TixelSupplier<? extends MediaNode> createVideoEncoder(MediaGraph graph, Looper lifecycleLooper) throws IOException {
		final MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_RAW, mVideoWidth, mVideoHeight);
		format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);

		// Limited color range and an "ff-colorspace" entry travel with the format handed to
		// encoderFactory.
		format.setInteger("color-range", MediaFormat.COLOR_RANGE_LIMITED);
		format.setString("ff-colorspace", "bt470bg");

		final Object encoderContext = encoderFactory.createEncoder(format);
		if (encoderContext instanceof MediaCodecContext) {
			final MediaCodecContext cc = (MediaCodecContext)encoderContext;
			return graph.addNode(ID_VIDEO_ENCODER, "VideoE/MC", (handle) -> new DefaultVideoEncoder(handle, lifecycleLooper, cc));
		}
		else {
			final VideoEncoderContext cc = (VideoEncoderContext)encoderContext;
			return graph.addNode(ID_VIDEO_ENCODER, "VideoE/FF", (handle) -> new FFVideoEncoder(handle, lifecycleLooper, cc, FF_VIDEO_QUEUE_DEPTH));
		}
	}

	private static class PortSpec {
		TixelSupplier<ByteBufferSampleLink> link;
		MediaFormat format;
	}

	/**
	 * Returns an empty PortSpec when the file has no video track, null while the decoder surface,
	 * compositor surface or encoder output format is still missing, and otherwise the encoder
	 * output link and its format. The order matters: the texture queue must exist before the
	 * decoder, whose codec is configured with the queue's surface, and the encoder must exist
	 * before the compositor, which draws into the encoder's or image node's surface.
	 */
	private PortSpec createVideoTrack(MediaGraph graph, TixelSupplier<DefaultMediaExtractor> demuxer, int videoTrackIndex, MediaFormat videoFormat, Looper lifecycleLooper, Looper graphLooper)
		throws IOException
	{
		if (videoTrackIndex < 0) {
			Logger.error(TAG, "no video track");
			// An empty PortSpec tells mutateGraph the track is absent, which is different from
			// null ("not ready").
			return new PortSpec();
		}
		TixelSupplier<UseBufferSampleQueue> videoDecoderIn = graph.findNode(ID_VIDEO_DECODER_IN);
		TixelSupplier<? extends MediaNode> videoDecoder = graph.findNode(ID_VIDEO_DECODER);
		TixelSupplier<DecoderTextureQueue> videoDecoderOut = graph.findNode(ID_VIDEO_DECODER_OUT);
		TixelSupplier<VideoCompositor> videoMix = graph.findNode(ID_VIDEO_COMPOSITOR);
		TixelSupplier<? extends MediaNode> videoEncoder = graph.findNode(ID_VIDEO_ENCODER);
		TixelSupplier<ByteBufferSampleLink> videoEncoderOut = graph.findNode(ID_VIDEO_ENCODER_OUT);

		TixelSupplier<SurfaceToImage> surfaceEncoderIn = null;

		if (videoDecoderIn == null) {
			videoDecoderIn = graph.addNode(ID_VIDEO_DECODER_IN, "VideoIn", (handle) -> new UseBufferSampleQueue<>(handle));
			// Port videoTrackIndex of the demuxer is the first video stream found by mutateGraph's
			// scan.
			graph.connect(demuxer, videoTrackIndex, videoDecoderIn, 0);
		}

		if (videoDecoderOut == null) {
			videoDecoderOut = graph.addNode(ID_VIDEO_DECODER_OUT, "VideoDOut", (handle) -> new DecoderTextureQueue(handle, device.getCommandQueue(0)));
		}

		final Surface compositorOut;

		// The MediaCodec decoder is configured with this surface, so nothing past this point is
		// created until it exists; later passes find the queue by ID and retry.
		final Surface surface = videoDecoderOut.get().getInputSurface();
		if (surface == null) {
			Logger.debug(TAG, "decoder output surface not ready");
			return null;
		}

		if (videoDecoder == null) {
			final String mime = videoFormat.getString(MediaFormat.KEY_MIME);
			final MediaCodec decoderCodec = MediaCodec.createDecoderByType(mime);
			// Decoding to the surface sends frames straight into the DecoderTextureQueue rather
			// than into byte buffers.
			decoderCodec.configure(videoFormat, surface, null, 0);
			final MediaCodecContext codecContext = new MediaCodecContext(decoderCodec, videoFormat);

			videoDecoder = graph.addNode(ID_VIDEO_DECODER, "VideoD", (handle) -> new MediaCodecDecoder(handle, lifecycleLooper, codecContext, true));

			if ((flags & FLAG_FIX_VIDEO_TIMESTAMP) != 0) {
				final MediaCodecDecoder codecDecoder = (MediaCodecDecoder)videoDecoder.get();
				codecDecoder.setFrameIntervalMin(VIDEO_FRAME_INTERVAL_US_MIN);
			}

			graph.connect(videoDecoderIn, 0, videoDecoder, 0);
			graph.connect(videoDecoder, 0, videoDecoderOut, 0);
		}

		final MediaFormat videoMixFormat;
		final MediaFormat muxerFormat;

		if (videoEncoder == null) {
			// graphLooper is encoderThread's looper only when FLAG_VIDEO_ENCODER_THREAD is set.
			videoEncoder = createVideoEncoder(graph, graphLooper);
		}

		if (videoEncoderOut == null) {
			videoEncoderOut = graph.addNode(ID_VIDEO_ENCODER_OUT, "VideoEOut", (handle) -> new ByteBufferSampleLink(handle));
			graph.connect(videoEncoder, 0, videoEncoderOut, 0);
		}

		// A MediaCodec encoder takes the compositor's drawing directly through its input surface,
		// so no image node is needed.
		if (videoEncoder.get() instanceof DefaultVideoEncoder) {
			final DefaultVideoEncoder encoderDelegate = (DefaultVideoEncoder)videoEncoder.get();
			compositorOut = encoderDelegate.getInputSurface();
			muxerFormat = encoderDelegate.getOutputFormat();
			videoMixFormat = encoderDelegate.getInputFormat();
		}
		else {
			final FFVideoEncoder encoderDelegate = (FFVideoEncoder)videoEncoder.get();
			muxerFormat = encoderDelegate.getOutputFormat();
			videoMixFormat = encoderDelegate.getInputFormat();

			// the software encoder takes images, so the compositor draws into an image reader surface
			surfaceEncoderIn = graph.findNode(ID_VIDEO_ENCODER_IN);
			if (surfaceEncoderIn == null) {
				surfaceEncoderIn = graph.addNode(ID_VIDEO_ENCODER_IN, "VideoE/In", (handle) -> new SurfaceToImage(handle));
				surfaceEncoderIn.get().configure(videoMixFormat, 1);
				graph.connect(surfaceEncoderIn, 0, videoEncoder, 0);
			}

			compositorOut = surfaceEncoderIn.get().getInputSurface();
		}

		// The encoder and its output link already added stay in the graph; the next pass finds
		// them by ID and only resumes from here.
		if (compositorOut == null) {
			Logger.debug(TAG, "video compositor output surface not ready");
			return null;
		}

		// The compositor is created once, only after its output surface is known, and it draws
		// with the same command queue 0 as the decoder output queue.
		if (videoMix == null) {
			final DefaultCommandQueue commandQueue = device.getCommandQueue(0);
			videoMix = graph.addNode(ID_VIDEO_COMPOSITOR, "VideoComp", (handle) -> new VideoCompositor(handle, commandQueue, compositorCreator, project, stats, shardMask));
			// When videoMixFormat carries no "ff-pixel-format" entry, the fallback value -1 is
			// passed to the compositor.
			final int videoPixelFormat = MediaFormatUtils.getInteger(videoMixFormat, "ff-pixel-format", -1);
			videoMix.get().setVideoSize(mVideoWidth, mVideoHeight).setOutputSurface(compositorOut).setOutputPixelFormat(videoPixelFormat);

			graph.connect(videoDecoderOut, 0, videoMix, 0);
			// In the software path the chain is compositor to SurfaceToImage to encoder; otherwise
			// the compositor connects directly to the encoder.
			if (surfaceEncoderIn != null) {
				graph.connect(videoMix, 0, surfaceEncoderIn, 0);
			}
			else {
				graph.connect(videoMix, 0, videoEncoder, 0);
			}
		}

		// This check comes after the compositor is wired, so the video chain is complete even
		// while the encoder has not yet reported an output format.
		if (muxerFormat == null) {
			Logger.debug(TAG, "video encoder output format not ready");
			return null;
		}

		final PortSpec portSpec = new PortSpec();
		portSpec.link = videoEncoderOut;
		portSpec.format = muxerFormat;

		return portSpec;
	}

	/**
	 * Describes one filter-graph input from a decoder's output format, using the default channel
	 * layout for its channel count (for example, 2 channels gives the standard stereo layout).
	 */
	private static AudioBufferSource addAudioSource(AVFilterGraphBuilder graphBuilder, MediaFormat format) {
		final int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
		final int numberOfSamples = 1;

		final int numberOfChannels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
		final long channelLayout = AVSupport.getDefaultChannelLayout(numberOfChannels);

		return graphBuilder.addAudioSource(sampleRate, numberOfSamples, channelLayout, numberOfChannels);
	}

	/**
	 * Returns the existing audio encoder if one exists; sampleRate, channel count and the upstream
	 * connection only take effect when the encoder is first created. It connects port 0 of
	 * audioMixer to the encoder's input.
	 */
	private TixelSupplier<DefaultAudioEncoder> createAudioEncoder(MediaGraph graph, Looper lifecycleLooper,
		TixelSupplier<? extends MediaNode> audioMixer, int sampleRate, int numberOfChannels)
		throws IOException
	{
		TixelSupplier<DefaultAudioEncoder> handle = graph.findNode(ID_AUDIO_ENCODER);
		if (null != handle) {
			return handle;
		}

		final MediaFormat inputFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, sampleRate, numberOfChannels);
		// The audio path assumes the factory returns a MediaCodecContext for raw audio input.
		final MediaCodecContext encoderCodecContext = (MediaCodecContext)encoderFactory.createEncoder(inputFormat);
		handle = graph.addNode(ID_AUDIO_ENCODER, "AudioE", (h) -> new DefaultAudioEncoder(h, lifecycleLooper, encoderCodecContext));
		graph.connect(audioMixer, 0, handle, 0);
		return handle;
	}

	/**
	 * @return null if decoder output format not ready
	 */
	private TixelSupplier<DefaultAudioEncoder> createAudioLink(MediaGraph graph, Looper lifecycleLooper, TixelSupplier<MediaCodecDecoder> decoder0)
		throws IOException
	{
		// Single-source path: decoder to AudioSampleExchange to encoder, with no filter graph, so
		// the track volume is applied only in the two-source mixer path. Returns null until the
		// decoder reports an output format.
		TixelSupplier<AudioSampleExchange> encoderIn = graph.findNode(ID_AUDIO_XCHG);
		if (null == encoderIn) {
			encoderIn = graph.addNode(ID_AUDIO_XCHG, "AudioExchange", (handle) -> new AudioSampleExchange(handle, lifecycleLooper));
			graph.connect(decoder0, 0, encoderIn, 0);
		}

		// The exchange node stays connected to the decoder even when this returns null, so a later
		// pass only repeats the format check.
		final MediaFormat decoderOutputFormat = decoder0.get().getOutputFormat();
		if (decoderOutputFormat == null) {
			Logger.debug(TAG, "audio decoder not ready");
			return null;
		}

		final int sampleRate = decoderOutputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
		final int numberOfChannels = decoderOutputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);

		// The exchange is configured only while its output is unconnected, which means before
		// createAudioEncoder wires it; later passes do not configure it again.
		if (!graph.isSourceConnected(encoderIn, 0)) {
			final AudioSampleExchange exchange = encoderIn.get();
			exchange.configure(decoderOutputFormat);
		}

		return createAudioEncoder(graph, lifecycleLooper, encoderIn, sampleRate, numberOfChannels);
	}

	/**
	 * Two-source path: each decoder feeds a ByteBufferSampleLink, both feed a FilterGraphRunner
	 * (two sources, optional volume filter, mix, output format, sink), and the runner feeds a
	 * queue in front of the audio encoder. Returns null until both decoders report output formats.
	 */
	private TixelSupplier<DefaultAudioEncoder> createAudioMixer(MediaGraph graph, Looper lifecycleLooper, TixelSupplier<MediaCodecDecoder> decoder0, TixelSupplier<MediaCodecDecoder> decoder1, float volume0, float volume1)
		throws IOException
	{
		TixelSupplier<ByteBufferSampleLink> decoderOut0 = graph.findNode(ID_AUDIO_DECODER_OUT_0);
		TixelSupplier<ByteBufferSampleLink> decoderOut1 = graph.findNode(ID_AUDIO_DECODER_OUT_1);

		if (decoderOut0 == null) {
			decoderOut0 = graph.addNode(ID_AUDIO_DECODER_OUT_0, "AudioDOut0", (handle) -> new ByteBufferSampleLink(handle));
			graph.connect(decoder0, 0, decoderOut0, 0);
		}

		if (decoderOut1 == null) {
			decoderOut1 = graph.addNode(ID_AUDIO_DECODER_OUT_1, "AudioDOut1", (handle) -> new ByteBufferSampleLink(handle));
			graph.connect(decoder1, 0, decoderOut1, 0);
		}

		final MediaFormat decoderOutputFormat0 = decoder0.get().getOutputFormat();
		if (decoderOutputFormat0 == null) {
			Logger.debug(TAG, "audio decoder 0 not ready");
			return null;
		}

		final MediaFormat decoderOutputFormat1 = decoder1.get().getOutputFormat();
		if (decoderOutputFormat1 == null) {
			Logger.debug(TAG, "audio decoder 1 not ready");
			return null;
		}

		TixelSupplier<UseBufferSampleQueue> encoderIn = graph.findNode(ID_AUDIO_ENCODER_IN);
		if (encoderIn == null) {
			encoderIn = graph.addNode(ID_AUDIO_ENCODER_IN, "AudioEIn", (handle) -> new UseBufferSampleQueue<>(handle));
		}

		// The encoder is created before the mixer so that its input format decides the mixer's
		// output sample rate and channel layout.
		final TixelSupplier<DefaultAudioEncoder> encoder = createAudioEncoder(graph, lifecycleLooper, encoderIn, 0, 0);

		final MediaFormat encoderInputFormat = encoder.get().getInputFormat();

		// The whole filter graph is built once; later passes find ID_AUDIO_MIXER and only return
		// the encoder.
		if (null == graph.findNode(ID_AUDIO_MIXER)) {
			final AVFilterGraphBuilder graphBuilder = new AVFilterGraphBuilder();

			AudioBufferSource audioSource0 = addAudioSource(graphBuilder, decoderOutputFormat0);
			AudioBufferSource audioSource1 = addAudioSource(graphBuilder, decoderOutputFormat1);

			final AudioMix audioMix = graphBuilder.addAudioMix(AudioMix.DURATION_SHORTEST);
			final AudioOutputFormat audioOutputFormat = graphBuilder.addAudioOutputFormat(
				encoderInputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE), 1,
				AVSupport.getDefaultChannelLayout(encoderInputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT)));
			final AudioBufferSink audioSink = graphBuilder.addAudioSink();

			// Only the quieter source is scaled, by the ratio of the two volumes. Example: volume0
			// 0.8 and volume1 0.2 swap the locals, so the attached source gets gain 0.2 / 0.8 =
			// 0.25 and the video audio enters the mix unscaled. Volumes 0.5 and 1.0 give gain 0.5
			// on the video audio. Equal volumes, such as 0.5 and 0.5, add no volume filter at all.
			if (volume0 != volume1) {
				// the louder source goes straight into the mix, the quieter one is attenuated relative to it
				final float gain;
				final AudioBufferSource tmpSource;
				if (volume0 > volume1) {
					tmpSource   = audioSource0;
					audioSource0= audioSource1;
					audioSource1= tmpSource;
					gain = volume1 / volume0;
				}
				else {
					gain = volume0 / volume1;
				}

				final AudioVolume volume = graphBuilder.addAudioVolume(gain);
				graphBuilder.connect(audioSource0, volume);
				graphBuilder.connect(volume, audioMix);
			}
			else {
				graphBuilder.connect(audioSource0, audioMix);
			}

			graphBuilder.connect(audioSource1, audioMix);
			graphBuilder.connect(audioMix, audioOutputFormat);
			graphBuilder.connect(audioOutputFormat, audioSink);

			// The builder's text form is what FilterGraphRunner parses; it is logged verbosely for
			// inspection.
			final String filterGraph = graphBuilder.getString();
			Logger.verbose(TAG, "audio mixer graph:");
			Logger.verbose(TAG, filterGraph);

			final TixelSupplier<FilterGraphRunner> mixer = graph.addNode(ID_AUDIO_MIXER, "AudioMixer", (handle) -> new FilterGraphRunner(handle, lifecycleLooper, filterGraph));
			// Output 0 of the filter graph is set to the encoder's input format.
			mixer.get().configureAudio(0, encoderInputFormat, 1024);
			mixer.get().configure();

			// Decoder 0's link goes to mixer input 0 and decoder 1's link to input 1.
			graph.connect(decoderOut0, 0, mixer, 0);
			graph.connect(decoderOut1, 0, mixer, 1);
			graph.connect(mixer, 0, encoderIn, 0);
		}

		return encoder;
	}

	/**
	 * @return null if not ready
	 */
	private PortSpec createAudioTrack(MediaGraph graph, int audioTrackIndex, MediaFormat audioFormat, long durationUs, Looper lifecycleLooper) throws IOException {
		// Decoder 0 reads the source video's own audio unless the file has none or the video track
		// is muted; decoder 1 reads the attached track unless it is absent or muted. Returns an
		// empty PortSpec when neither applies, null while any decoder or encoder format is
		// pending, and otherwise the encoder output link and its format.
		TixelSupplier<MediaCodecDecoder> decoder0 = graph.findNode(ID_AUDIO_DECODER_0);
		TixelSupplier<MediaCodecDecoder> decoder1 = graph.findNode(ID_AUDIO_DECODER_1);

		// The volumes default to 1.0 and matter only when both decoders exist and createAudioMixer
		// compares them.
		float volume0 = 1.0F;
		/* decoder 0, embeded audio from video */
		if (audioTrackIndex >= 0 && !videoTrack.isMute()) {
			TixelSupplier<DefaultMediaExtractor> demuxer0 = graph.findNode(ID_AUDIO_DEMUXER_0);
			TixelSupplier<UseBufferSampleQueue> decoder0In = graph.findNode(ID_AUDIO_DECODER_IN_0);

			if (demuxer0 == null) {
				demuxer0 = graph.addNode(ID_AUDIO_DEMUXER_0, "AudioDemuxer0", (handle) -> new DefaultMediaExtractor(handle, lifecycleLooper));
				// The audio demuxer opens the video file separately from the video demuxer, so
				// each has its own read position.
				demuxer0.get().configure(videoTrack.getPath());
			}

			if (decoder0In == null) {
				decoder0In = graph.addNode(ID_AUDIO_DECODER_IN_0, "AudioIn0", (handle) -> new UseBufferSampleQueue<>(handle));
				graph.connect(demuxer0, audioTrackIndex, decoder0In, 0);
			}

			if (decoder0 == null) {
				final String mime = audioFormat.getString(MediaFormat.KEY_MIME);
				final MediaCodec decoderCodec = MediaCodec.createDecoderByType(mime);
				decoderCodec.configure(audioFormat, null, null, 0);
				final MediaCodecContext codecContext = new MediaCodecContext(decoderCodec, audioFormat);
				decoder0 = graph.addNode(ID_AUDIO_DECODER_0, "AudioD0", (handle) -> new MediaCodecDecoder(handle, lifecycleLooper, codecContext, false));

				graph.connect(decoder0In, 0, decoder0, 0);
			}

			volume0 = videoTrack.getVolume();
		}

		float volume1 = 1.0F;
		/* decoder 1, attached audio */
		if (audioTrack != null && !audioTrack.isMute()) {
			TixelSupplier<DefaultMediaExtractor> demuxer1 = graph.findNode(ID_AUDIO_DEMUXER_1);
			TixelSupplier<UseBufferSampleQueue> decoder1In = graph.findNode(ID_AUDIO_DECODER_IN_1);

			final String attachedAudioURN = audioTrack.getPath();
			MediaFormat attachedAudioFormat = null;

			if (demuxer1 == null) {
				demuxer1 = graph.addNode(ID_AUDIO_DEMUXER_1, "AudioDemuxer1", (handle) -> new DefaultMediaExtractor(handle, lifecycleLooper));
				demuxer1.get().configure(attachedAudioURN);

				// The time editor is set once, when demuxer 1 is created. A RangeTask whose start
				// is before its end gets an AudioRangeRepeater over that range for durationUs; a
				// RangeTask with start at or after end gets no editor; any other time edit gets an
				// AudioRepeater from the track's start time.
				final BaseTask timeEdit = audioTrack.getTimeEdit();
				final SeekingTimeEditor timeEditor;
				if (timeEdit instanceof RangeTask) {
					final RangeTask rangeTask = (RangeTask)timeEdit;
					if (rangeTask.getRangeStart() < rangeTask.getRangeEnd()){
						// Seconds become truncated microseconds; for example, a range of 1.5 to
						// 4.0 gives startUs 1500000 and endUs 4000000.
						final long startUs = (long)(rangeTask.getRangeStart() * 1000000F);
						final long endUs = (long)(rangeTask.getRangeEnd() * 1000000F);
						timeEditor = new AudioRangeRepeater.Builder().setDuration(durationUs).setUseSampleTimestamp(false).setRange(startUs, endUs).get();
						demuxer1.get().setTimeEditor(timeEditor);
					}
				}
				else{
					final long startUs = (long)(audioTrack.getStartTime() * 1000000F);
					timeEditor = new AudioRepeater(startUs, durationUs);
					demuxer1.get().setTimeEditor(timeEditor);
				}
			}

			final DefaultMediaExtractor demuxer1Handle = demuxer1.get();

			int selectedTrackIndex = -1;
			// Ports are scanned until the first null one; the first audio stream is used and later
			// ones are logged and ignored.
			for (int i = 0; ; i++) {
				if (demuxer1Handle.getSourcePort(i) == null) {
					break;
				}
				final MediaFormat format = demuxer1Handle.getOutputFormat(i);
				final String mime = format.getString(MediaFormat.KEY_MIME);
				if (MediaFormatUtils.isAudio(mime)) {
					if (attachedAudioFormat == null) {
						selectedTrackIndex = i;
						attachedAudioFormat = format;
					}
					else {
						Logger.formatWarn(TAG, "audio stream ignored: index=%d %s", i, mime);
					}
				}
			}

			if (decoder1In == null) {
				decoder1In = graph.addNode(ID_AUDIO_DECODER_IN_1, "AudioIn1", (handle) -> new UseBufferSampleQueue<>(handle));
				graph.connect(demuxer1, selectedTrackIndex, decoder1In, 0);
			}

			if (decoder1 == null) {
				final String mime = attachedAudioFormat.getString(MediaFormat.KEY_MIME);
				final MediaCodec decoderCodec = MediaCodec.createDecoderByType(mime);
				decoderCodec.configure(attachedAudioFormat, null, null, 0);
				final MediaCodecContext codecContext = new MediaCodecContext(decoderCodec, attachedAudioFormat);
				decoder1 = graph.addNode(ID_AUDIO_DECODER_1, "AudioD1", (handle) -> new MediaCodecDecoder(handle, lifecycleLooper, codecContext, false));

				graph.connect(decoder1In, 0, decoder1, 0);
			}

			volume1 = audioTrack.getVolume();
		}

		// With no audio source, the empty PortSpec lets the muxer be built with video only.
		if (decoder0 == null && decoder1 == null) {
			return new PortSpec();
		}

		/* configure audio mixer or pass-through */
		TixelSupplier<DefaultAudioEncoder> encoder;

		if (decoder0 != null && decoder1 != null) {
			encoder = createAudioMixer(graph, lifecycleLooper, decoder0, decoder1, volume0, volume1);
		}
		else {
			// Exactly one decoder is non-null here, and that one feeds the pass-through link.
			encoder = createAudioLink(graph, lifecycleLooper, decoder0 == null ? decoder1 : decoder0);
		}

		if (encoder == null) {
			return null;
		}

		TixelSupplier<ByteBufferSampleLink> encoderOut = graph.findNode(ID_AUDIO_ENCODER_OUT);
		if (encoderOut == null) {
			encoderOut = graph.addNode(ID_AUDIO_ENCODER_OUT, "AudioEOut", (handle) -> new ByteBufferSampleLink(handle));
			graph.connect(encoder, 0, encoderOut, 0);
		}

		// Null until the encoder has produced its output format; the nodes built so far are reused
		// on the next pass.
		final MediaFormat encoderOutputFormat = encoder.get().getOutputFormat();
		if (encoderOutputFormat == null) {
			Logger.debug(TAG, "audio encoder output format not ready");
			return null;
		}

		final PortSpec entry = new PortSpec();
		entry.format = encoderOutputFormat;
		entry.link = encoderOut;

		return entry;
	}

	/**
	 * Codes 1 to 3 go to pipelineHandler and run on the pipeline thread; codes from 16 up go to
	 * callbackHandler.
	 */
	private static final int WHAT_START_PIPELINE   = 1;
	private static final int WHAT_CANCEL_PIPELINE  = 2;
	private static final int WHAT_CLOSE_PIPELINE   = 3;

	private static final int WHAT_STOP_COMPLETE    = 16;
	private static final int WHAT_PROGRESS         = 17;
	private static final int WHAT_PIPELINE_CREATE  = 18;
	private static final int WHAT_ERROR            = 19;
	private static final int WHAT_VIDEO_PROGRESS   = 20;

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case WHAT_START_PIPELINE:
			doStart();
			break;
		case WHAT_CANCEL_PIPELINE:
			doStop();
			break;
		case WHAT_CLOSE_PIPELINE:
			doClose();
			break;

		case WHAT_STOP_COMPLETE:
			onStopComplete();
			break;
		case WHAT_PROGRESS:
		{
			// The progress float travels as its int bits in arg1, and the node tag (0 muxer, 1
			// compositor) travels in arg2.
			final int nodeId = msg.arg2;
			final float progress = Float.intBitsToFloat(msg.arg1);
			onProgress(nodeId, progress);
		}
			break;
		case WHAT_PIPELINE_CREATE:
			onPipelineCreate(Float.intBitsToFloat(msg.arg1));
			break;
		case WHAT_ERROR:
			dispatchError((MediaPipelineException) msg.obj);
			break;
		}
		return false;
	}

	/**
	 * Graph hook set on the pipeline: it opens the video demuxer, finds the first video and first
	 * audio streams, builds both track paths and adds the muxer once both are ready. It always
	 * returns 0; "not ready" is signalled only by not adding the muxer.
	 */
	private int mutateGraph(MediaPipeline pipeline, MediaGraph graph) throws IOException {
		final Looper lifecycleLooper = pipelineThread.getLooper();

		// FLAG_VIDEO_ENCODER_THREAD is bit 1, so the test works whether it is written as > 0 or !=
		// 0.
		final Looper graphLooper = (flags & FLAG_VIDEO_ENCODER_THREAD) > 0 ? encoderThread.getLooper() : lifecycleLooper;

		/* open video demuxer */
		TixelSupplier<DefaultMediaExtractor> demuxer = graph.findNode(ID_VIDEO_DEMUXER);
		if (demuxer == null) {
			demuxer = graph.addNode(ID_VIDEO_DEMUXER, "VideoDemuxer", (handle) -> new DefaultMediaExtractor(handle, lifecycleLooper));
			demuxer.get().configure(videoTrack.getPath());
		}

		MediaFormat videoFormat = null;
		MediaFormat audioFormat = null;

		int videoTrackIndex = -1;
		int audioTrackIndex = -1;

		final DefaultMediaExtractor demuxerHandle = demuxer.get();
		// Stops at the first index with no source port. For example, ports video, audio, audio
		// give videoTrackIndex 0 and audioTrackIndex 1, and the second audio stream is only
		// logged.
		for (int i = 0;; ++i) {
			if (demuxerHandle.getSourcePort(i) == null) {
				break;
			}
			final MediaFormat format = demuxerHandle.getOutputFormat(i);
			final String mime = format.getString(MediaFormat.KEY_MIME);
			if (MediaFormatUtils.isVideo(mime)) {
				if (videoFormat == null) {
					videoTrackIndex = i;
					videoFormat = format;
				}
				else {
					Logger.formatWarn(TAG, "video stream ignored: index=%d %s", i, mime);
				}
			}
			else if (MediaFormatUtils.isAudio(mime)) {
				if (audioFormat == null) {
					audioTrackIndex = i;
					audioFormat = format;
				}
				else {
					Logger.formatWarn(TAG, "audio stream ignored: index=%d %s", i, mime);
				}
			}
		}

		// The duration falls back to 0 when the video format gives none; it is used for the audio
		// time editors and the reported length.
		final long durationUs = MediaFormatUtils.getDuration(videoFormat, 0L);
		final PortSpec videoTrack = createVideoTrack(graph, demuxer, videoTrackIndex, videoFormat, lifecycleLooper, graphLooper);
		// Both paths are advanced on each pass even if video is not ready, so the audio decoders
		// can start producing formats.
		final PortSpec audioTrack = createAudioTrack(graph, audioTrackIndex, audioFormat, durationUs, lifecycleLooper);

		// null from either path means "not ready"; an empty PortSpec still counts as ready. The
		// muxer is added once, and its ports are added only for tracks that have a format.
		if (videoTrack != null && audioTrack != null) {
			muxer = graph.findNode(ID_MUXER);
			if (muxer == null) {
				muxer = graph.addNode(ID_MUXER, "Muxer", (handle) -> {
					final DefaultMediaMuxer instance = new DefaultMediaMuxer(handle, lifecycleLooper, outputPath);
					instance.setMediaMuxerTracker(stats != null ? stats.getMediaMuxerTracker() : null);
					return instance;
				});

				if (videoTrack.format != null) {
					final int port = muxer.get().addInPort(videoTrack.format);
					graph.connect(videoTrack.link, 0, muxer, port);
					// The video port is set as the muxer's primary track; the audio port is
					// optional.
					muxer.get().setPrimaryTrack(port);
				}
				if (audioTrack.format != null) {
					final int port = muxer.get().addInPort(audioTrack.format);
					graph.connect(audioTrack.link, 0, muxer, port);
				}
			}

			// Posted on every pass that reaches this point, not only the one that adds the muxer.
			// For example, 12.5 s is sent as the int bits of 12.5F.
			final float durationSec = durationUs / 1000000F;
			callbackHandler.obtainMessage(WHAT_PIPELINE_CREATE, Float.floatToIntBits(durationSec), 0).sendToTarget();
		}

		return 0;
	}

	private void onPipelineCreate(float duration) {
		// Clamped to at least one second; a 0.4 s source reports 1.
		this.duration = Math.max(duration, 1);
	}

	private void onProgress(int nodeId, float progress) {
		// duration is used only in this log line; the callback receives the raw progress value.
		Logger.formatDebug(TAG, "exporter progress: %.2f/%.2f", progress, duration);
		if (onProgressCallback != null) {
			onProgressCallback.onProgress(this, nodeId, progress);
		}
	}

	/**
	 * Only records the error and notifies the listener; it does not stop the pipeline, and the
	 * error takes effect later in onStopComplete.
	 */
	private void dispatchError(Throwable error) {
		this.error = error;
		if (onErrorCallback != null) {
			onErrorCallback.onEvent(this, error);
		}
	}

	private void doStart() {
		pipeline.start();
	}

	private void doStop() {
		pipeline.stop();
	}

	private void doClose() {
		// The threads are quit after the pipeline is closed, so that closing still runs on the
		// pipeline looper.
		pipeline.close();
		ThreadCompat.quitSafely(pipelineThread);
		ThreadCompat.quitSafely(encoderThread);
	}

	/**
	 * Must be set before the muxer node is created and before the export ends, because
	 * onStopComplete calls outputPath.toString when stats is set or on success.
	 */
	public void setOutputPath(@NonNull Context context, @NonNull Uri path) {
		outputPath = new MediaSource(context, path);
	}

	@Override
	public void setOutputPath(@NonNull File path) {
		outputPath = new MediaSource(path);
	}

	@Override
	public void setShardMask(int shardMask){
		// Only read in start and when the compositor is created, so a later change does not affect
		// a running export.
		this.shardMask = shardMask;
	}

	@Override
	public void start() {
		if (videoTrackJob != null) {
			return;
		}

		if (stats != null) {
			stats.onExportBegin(mVideoWidth, mVideoHeight);
		}

		// The attached audio track is chosen now, before the snapshot is ready, using the current
		// shardMask.
		this.audioTrack = TrackFinder.findAudioTrack(project, shardMask);

		videoTrackJob = project.getSnapshotVideoTrack()
			.subscribeOn(Schedulers.threadPoolScheduler)
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(
				(temp) -> {
					onSnapshotVideoTrackReady(temp);
				},
				(e) -> {
					Logger.error(TAG, "failed to create snapshot video track", e);
					callbackHandler.post(() -> {
						onStartFailed(e);
					});
				}
			);
	}

	@Override
	public void cancel() {
		cancelled = true;

		if (videoTrackJob != null) {
			videoTrackJob.dispose();
			videoTrackJob = null;
		}

		pipelineHandler.sendEmptyMessage(WHAT_CANCEL_PIPELINE);
	}

	private void onSnapshotVideoTrackReady(VideoTrack temp) {
		// videoTrack is assigned before the start message is posted, because mutateGraph reads it
		// on the pipeline thread.
		this.videoTrack = temp;
		pipelineHandler.sendEmptyMessage(WHAT_START_PIPELINE);
	}

	private void onStartFailed(Throwable e) {
		// No pipeline was started, so the export is finished directly on this thread instead of
		// waiting for a stop transition.
		dispatchError(e);
		onStopComplete();
	}

	private void onStopComplete() {
		// An error outranks a cancel: an error gives -5, a cancel with no error gives -4, and
		// success gives 0.
		final int status;
		if (error != null) {
			status = -5;
		}
		else if (cancelled) {
			status = -4;
		}
		else {
			status = 0;
		}

		if (stats != null) {
			stats.onExportEnd(outputPath.toString(), status, error);
		}

		/* trigger completion callback */
		if (!cancelled && error == null) {
			final EventCallback<ExportTask, String> callback = this.onCompletionCallback;
			if (callback != null) {
				callback.onEvent(this, outputPath.toString());
			}
		}

		// Closing is always queued last, after the stats and callbacks, so it runs on the pipeline
		// thread once this handler returns.
		pipelineHandler.sendEmptyMessage(WHAT_CLOSE_PIPELINE);
	}

	@Override
	public void onStateTransition(MediaPipeline pipeline) {
		if (pipeline.isStopped()) {
			callbackHandler.sendEmptyMessage(WHAT_STOP_COMPLETE);
		}
	}

	@Override
	public void onNodeProgress(MediaPipeline pipeline, TixelSupplier<?> node, float progress) {
		int nodeId;
		if (node == muxer) {
			nodeId = 0;
		}
		else if (ID_VIDEO_COMPOSITOR == pipeline.getNodeID(node)) {
			nodeId = 1;
		}
		else {
			return;
		}

		callbackHandler.obtainMessage(WHAT_PROGRESS, Float.floatToIntBits(progress), nodeId).sendToTarget();
	}

	@Override
	public void onNodeComplete(MediaPipeline pipeline, TixelSupplier<?> node, int port) {
		pipeline.stop();
	}

	@Override
	public float getDuration() {
		return duration;
	}

	@Override
	public void setOnProgressCallback(ProgressCallback<ExportTask> listener) {
		this.onProgressCallback = listener;
	}

	@Override
	public void setOnErrorCallback(EventCallback<ExportTask, Throwable> listener) {
		this.onErrorCallback = listener;
	}

	@Override
	public void setOnCompletionCallback(EventCallback<ExportTask, String> listener) {
		this.onCompletionCallback = listener;
	}

	@Override
	public void onError(MediaPipeline pipeline, MediaPipelineException e) {
		callbackHandler.obtainMessage(WHAT_ERROR, e).sendToTarget();
	}
}
