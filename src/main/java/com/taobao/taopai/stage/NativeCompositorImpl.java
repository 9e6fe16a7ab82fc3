/*
 * Drives a native scene-graph compositor on a GL command queue. Public notify and set calls read
 * project content on the caller's thread, then enqueue tasks that store it in fields and push it
 * into a NativeComposition whose scene a Stage renders. The fields keep the latest content, so
 * doInitialize can replay it whenever the stage is rebuilt after doRelease. Each frame moves
 * through frameState 0 (idle), 2 (queued), 3 (layout), 4 (waiting for readiness) and 5
 * (rendering). doRender then chains textures through FrameContext, drawing the scene either
 * straight to the surface or into a texture that Draw2DContext blits. Extensions reach the
 * compositor through ExtensionHostImpl, which sets outputs and sources and schedules frames.
 */
package com.taobao.taopai.stage;

import android.content.Context;
import android.content.res.AssetManager;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.text.TextUtils;

import com.taobao.taopai.business.beautysticker.json.StickerRes1;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.session.Composition0;
import com.taobao.taopai.engine.EngineModule;
import com.taobao.taopai.jni.MessageQueue;
import com.taobao.taopai.media.android.DefaultBitmapLoader;
import com.taobao.taopai.media.android.PhenixBitmapLoader;
import com.taobao.taopai.mediafw.AlgorithmOutputLink;
import com.taobao.taopai.mediafw.RenderStateOutputLink;
import com.taobao.taopai.mediafw.TextureOutputLink;
import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.taopai.opengl.Draw2DContext;
import com.taobao.taopai.opengl.DrawPass;
import com.taobao.taopai.opengl.FramebufferCache;
import com.taobao.taopai.opengl.GlUtil;
import com.taobao.taopai.opengl.Matrix4;
import com.taobao.taopai.opengl.RenderOutput;
import com.taobao.taopai.opengl.Texture;
import com.taobao.taopai.ref.AtomicRefCounted;
import com.taobao.taopai.stage.content.ContentCompat;
import com.taobao.taopai.stage.content.FaceActionDetector0;
import com.taobao.taopai.stage.content.ResourceView;
import com.taobao.taopai.stage.fx.BeautifierShaperEffect;
import com.taobao.taopai.stage.text.TextRasterizer;
import com.taobao.taopai.tracking.CompositorStatistics;
import com.taobao.taopai.tracking.CompositorTracker;
import com.taobao.taopai.tracking.Tracker;
import com.taobao.taopai.tracking.TrackerFactory;
import com.taobao.taopai.util.ThreadCompat;
import com.taobao.tixel.android.graphics.TypefaceResolver;
import com.taobao.tixel.api.content.StickerDocuments;
import com.taobao.tixel.api.bitmap.BitmapLoader;
import com.taobao.tixel.api.camera.CameraHandle;
import com.taobao.tixel.content.image.ColorPaletteDescription;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.nle.impl.DefaultFaceShaperTrack;
import com.taobao.tixel.dom.nle.impl.DefaultSkinBeautifierTrack;
import com.taobao.tixel.dom.v1.EffectTrack;
import com.taobao.tixel.dom.v1.FilterTrack;
import com.taobao.tixel.dom.v1.ImageTrack;
import com.taobao.tixel.dom.v1.StickerTrack;
import com.taobao.tixel.dom.v1.TextTrack;
import com.taobao.tixel.dom.v1.Track;
import com.taobao.tixel.dom.v1.TrackGroup;
import com.taobao.tixel.logging.Log;
import com.taobao.tixel.nle.ProjectCompat;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public final class NativeCompositorImpl
	extends AbstractCompositor
	implements
	Stage.Callback
{
	static {
		// Runs once when the class loads, so the engine is initialized before any Stage or native
		// element is built.
		EngineModule.initialize();
	}

	/**
	 * Single host handed to every extension factory; its methods read and write this compositor's
	 * fields directly.
	 */
	public final ExtensionHostImpl extensionHost = new ExtensionHostImpl();
	/**
	 * Kept in creation order; the create, frame enter, frame exit, destroy and release callbacks
	 * all iterate it in that order.
	 */
	public final ArrayList<AbstractExtension> extensions = new ArrayList<>();

	public final DefaultCommandQueue commandQueue;
	public final TypefaceResolver typefaceResolver;
	public Context context;

	public final Tracker tracker;

	public MessageQueue messageQueue;
	public Stage stage;
	public FramebufferCache framebufferCache;
	public final BitmapLoader bitmapLoader;

	public Draw2DContext draw2D;
	public ByteBuffer draw2DParameterSet;

	public NativeComposition composition;
	public Track drawing2D;
	public TrackGroup effectTrack = null;
	public TextTrack[] textList;
	public ImageTrack[] imageList;
	public String stickerDir;
	public FilterTrack filterTrack;
	public DefaultSkinBeautifierTrack skinBeautifierTrack;
	public DefaultFaceShaperTrack faceShaperTrack;

	/**
	 * True for a viewer compositor: doInvalidate then starts no frame by itself, so frames come
	 * only through ExtensionHostImpl.scheduleFrame.
	 */
	public final boolean passive;

	public int surfaceWidth;
	public int surfaceHeight;
	/**
	 * -1 means no pixel format was set; any other value makes doRender add the final 2D blit pass,
	 * and 25 selects output layout 2.
	 */
	public int surfacePixelFormat = -1;
	public RenderOutput currentOutput;
	public TextureOutputLink textureOutput;
	public DeviceImageHost sourceImage;
	public DataHost sourceData;
	public final FaceActionDetector0 faceAction = new FaceActionDetector0();

	public int videoWidth;
	public int videoHeight;

	public CompositorTracker mCompositorTracker;
	public CompositorStatistics statistics;

	/**
	 * Starts with all bits set, so every track whose own mask is nonzero passes the shard filter;
	 * volatile because it is read both on the caller's thread in the notify methods and inside
	 * queued tasks.
	 */
	public volatile int shardMask = -1;

	/**
	 * Frame state: 0 idle, 2 frame entry queued, 3 laying out, 4 waiting for the stage or sources
	 * to become ready, 5 rendering; only 0 lets a new frame start.
	 */
	public int frameState = 0;

	/**
	 * Timestamps for the frame being built; scheduleFrame copies them in, and layout and render
	 * read outTimestamp.
	 */
	public final ScheduleData scheduleData = new ScheduleData();
	/**
	 * Reused every frame to pass the current input texture from one render pass to the next.
	 */
	public final FrameContext frameContext = new FrameContext();

	public NativeCompositorImpl(
		final Context context,
		final DefaultCommandQueue commandQueue,
		final TypefaceResolver typefaceResolver,
		final boolean viewer
	) {
		this.context = context;
		this.commandQueue = commandQueue;
		this.context = context;
		this.typefaceResolver = typefaceResolver;
		passive = viewer;
		tracker = TrackerFactory.newTracker();

		// Chosen once per compositor; see getBitmapLoader for the fallback.
		bitmapLoader = getBitmapLoader();
	}

	@Override
	public <T extends AbstractExtension> T addExtension(final ObjectFactory1<ExtensionHost,T> factory) {
		// The factory receives the shared host, so the extension can already reach the compositor
		// before it is added to the list.
		final T extension = factory.create(extensionHost);
		extensions.add(extension);
		return extension;
	}

	@Override
	public <T extends CameraHandle> T getExtension(final Class<T> query) {
		// Linear scan that returns the first extension that is an instance of query, or null when
		// none is; with two matches, the one added earlier wins.
		for (final AbstractExtension extension : extensions) {
			if (query.isInstance(extension)) {
				return query.cast(extension);
			}
		}
		return null;
	}

	@Override
	public void onPause() {
		// Tears the stage down on the command queue; the cached content fields survive, so
		// onResume can rebuild the stage and replay them.
		enqueueTask(this::doRelease);
	}

	@Override
	public void onResume() {
		// ensureStage builds the stage only if an EGL context is current on the thread that runs
		// the task.
		enqueueTask(this::ensureStage);
	}

	@Override
	public void close() {
		// Only releases and forgets the extensions; stage teardown happens in doRelease.
		enqueueTask(this::doClose);
	}

	public void setStatisticsCallback(final CompositorStatistics statistics) {
		this.statistics = statistics;
	}

	public void setCompositorTracker(final CompositorTracker tracker) {
		this.mCompositorTracker = tracker;
		// A tracker that also implements Tracker is linked as the internal tracker's next one; any
		// other tracker receives only the compositor callbacks.
		if (tracker instanceof Tracker) {
			this.tracker.setNext((Tracker) tracker);
		}
	}

	public final void notifyEffectChanged(final Project project) {
		// The group is read now, with the current shard mask; the queued task applies it later, so
		// a mask change in between does not refilter it.
		final TrackGroup track = ProjectCompat.getEffectTrackGroup(project, this.shardMask);
		enqueueTask(new Runnable() {
			@Override
			public void run() {
				doSetEffectTrack(track);
				// The tracker hears about effects only when a non-null group that has children is
				// applied; clearing effects reports nothing.
				if (mCompositorTracker != null && track != null) {
					if (track.hasChildNodes()) {
						mCompositorTracker.onAddEffectTrack();
					}
				}
			}
		});
	}

	public final void notifyTextChanged(final Project project) {
		// Text tracks are not filtered here; NativeComposition.setTextList applies the shard mask,
		// which is why doShardMaskChanged can simply run it again.
		final TextTrack[] list = ProjectCompat.getTextTrackArray(project.getDocument());
		enqueueTask(new Runnable() {
			@Override
			public void run() {
				doSetTextList(list);
				// A caption is reported only for a non-empty list, but a null or empty list still
				// replaces the current text.
				if (mCompositorTracker != null && list != null) {
					if (list.length == 0) {
						return;
					} else {
						mCompositorTracker.onAddCaption();
					}
				}
			}
		});
	}

	public final void notifyImageChanged(final Project project) {
		// Filtered by the shard mask at read time, as the effect group is.
		final ImageTrack[] imageTrackList = ProjectCompat.getImageTrackList(project, this.shardMask);
		enqueueTask(() -> doSetImageLayer(imageTrackList));
	}

	public final void notifyDrawingChanged(final Project project) {
		final Track track = ProjectCompat.cloneAnimationTrackGroup(project);
		enqueueTask(() -> doSetDrawing2D(track));
	}

	// mask holds one bit per changed content type
	@Override
	public void notifyContentChanged(final Project project, final int mask) {
		// Each set bit enqueues its own task, in this fixed order: filter (1), sticker (8), skin
		// beautifier (2), face shaper (4), effect (0x80), text (0x40), image (0x100), drawing
		// (0x400). For example, 0x41 enqueues the filter update and then the text update; bits not
		// listed here are ignored.
		if (0 != (mask & 1)) {
			notifyFilterChanged(project);
		}

		if (0 != (mask & 8)) {
			notifyStickerChanged(project);
		}

		if (0 != (mask & 2)) {
			notifySkinBeautifierChanged(project);
		}

		if (0 != (mask & 4)) {
			notifyFaceShaperChanged(project);
		}

		if (0 != (mask & 0x80)) {
			notifyEffectChanged(project);
		}

		if (0 != (mask & 0x40)) {
			notifyTextChanged(project);
		}

		if (0 != (mask & 0x100)) {
			notifyImageChanged(project);
		}

		if (0 != (mask & 0x400)) {
			notifyDrawingChanged(project);
		}

	}

	public final void notifySkinBeautifierChanged(final Project project) {
		// Finds the active skin beautifier track under the current shard mask, or null; a null
		// track later hides the combined beautifier/shaper element.
		final DefaultSkinBeautifierTrack track = ProjectCompat.findActiveTrackByType(project.getDocument().getDocumentElement(), DefaultSkinBeautifierTrack.class, this.shardMask);
		enqueueTask(() -> {
			doUpdateBeautyData(track);
			if(null != mCompositorTracker){
				mCompositorTracker.updateBeautyData();
			}
		});
	}

	public final void notifyFaceShaperChanged(final Project project) {
		// A null track passes a null shaper parameter set; unlike the beautifier, this does not
		// change the element's visibility.
		final DefaultFaceShaperTrack track = ProjectCompat.findActiveTrackByType(project.getDocument().getDocumentElement(), DefaultFaceShaperTrack.class, this.shardMask);
		enqueueTask(() -> {
			doUpdateShapeData(track);
			if(null != mCompositorTracker){
				mCompositorTracker.updateShapeData();
			}
		});
	}

	public final void notifyFilterChanged(final Project project) {
		// A null filter applies a null palette path with weight 1.
		final FilterTrack track = ProjectCompat.getActiveFilter(project.getDocument(), this.shardMask);
		enqueueTask(() -> {
			doSetFilterRes(track);
			if(null != mCompositorTracker){
				mCompositorTracker.onAddFilter();
			}
		});
	}

	public final void notifyStickerChanged(final Project project) {
		final StickerTrack track = ProjectCompat.getActiveStickerTrack(project, this.shardMask);
		// Only the sticker path crosses to the command queue; the sticker file is parsed there, in
		// guardedSetStickerRes.
		final String dir = null != track ? track.getPath() : null;
		enqueueTask(() -> {
			doSetStickerRes(dir);
			if(null != mCompositorTracker){
				mCompositorTracker.onAddSticker();
			}
		});
	}

	@Override
	public void setVideoFrame(final int frameWidth, final int frameHeight) {
		// Only stores the frame size; doInitialize replays it after a rebuild.
		enqueueTask(new Runnable() {
			@Override
			public void run() {
				doSetVideoTransform(frameWidth, frameHeight);
			}
		});
	}

	@Override
	public void setShardMask(final int shardMask) {
		// An equal mask returns early without queueing, so setting the current mask again costs no
		// refilter.
		if (this.shardMask == shardMask) {
			return;
		}
		this.shardMask = shardMask;
		enqueueTask(() -> {
			doShardMaskChanged();
		});
	}

	public final void doShardMaskChanged() {
		// Only text is refiltered, because setTextList applies the mask per element; effect, image
		// and the other tracks keep the mask they were read with until their next notify call.
		doSetTextList(textList);
	}

	public void enqueueTask(final Runnable task)
	{
		// Single point for deferring work to the command queue; frame entry and layout retries go
		// through it as well.
		commandQueue.enqueue(task);
	}

	@Override
	public void realize() {
		// Runs directly on the calling thread, whereas onResume queues the same work.
		ensureStage();
	}

	@Override
	public void unrealize() {
		// Direct counterpart of onPause, running on the calling thread.
		doRelease();
	}

	public final void doSetCanvasSize(final int width, final int height) {
		// The sizes are stored before the null checks, so doInitialize can apply them to a stage
		// built later.
		surfaceWidth = width;
		surfaceHeight = height;
		if (null != stage) {
			stage.setSize(width, height);
		}
		if (null != composition) {
			composition.setCanvasSize(width, height);
		}
		if (null != sourceImage) {
			sourceImage.setImageSize(width, height);
		}
		// Text layout is in pixels derived from canvas fractions, so the text is rebuilt after
		// every resize; for example, a left value of 0.25 on a 720-wide canvas becomes x 180.
		doSetTextList(textList);
	}

	@Override
	public void setCanvasPixelFormat(final int format) {
		// Takes effect on the next doRender, which adds the blit pass whenever this is not -1.
		surfacePixelFormat = format;
	}

	public final void doInvalidate() {
		// A viewer does not start frames when content changes; it waits for scheduleFrame.
		if (passive) {
			return;
		}
		doEnterFrameChecked();
	}

//##############################################################################
//# pipeline
//##############################################################################

	public void doEnterFrameChecked() {
		// Coalesces requests: while any frame is in flight (state not 0), further invalidations
		// are dropped.
		if (0 != frameState) {
			return;
		}
		// Marked before queueing, so a second call made before doEnterFrame runs is also dropped.
		frameState = 2;
		enqueueTask(this::doEnterFrame);
	}

	public final void doEnterFrame() {
		for (final AbstractExtension extension : extensions) {
			extension.onFrameEnter();
		}

		frameState = 3;
		doLayoutChecked();
	}

	public final void doLayoutChecked() {
		// Only state 3 may lay out; any other state is logged and ignored.
		if (frameState != 3) {
			Log.fe("LegacyCompositor", "doLayoutChecked: unexpected state %d", frameState);
			return;
		}
		// Not ready: the frame parks in state 4 until onReady or an extension's notifyProgress
		// calls doScheduleLayoutChecked to retry.
		if (false == doLayout()) {
			frameState = 4;
			return;
		}
		// Render and the exit callbacks run synchronously; frameState is back to 0 before
		// onFrameExit, so an extension can schedule the next frame from that callback.
		frameState = 5;
		doRender();
		frameState = 0;
		for (final AbstractExtension extension : extensions) {
			extension.onFrameExit();
		}
	}

	/**
	 * Returns true only when the stage, source image and composition exist, the source image is
	 * ready, any vision data source is ready, and the stage reports ready once moved to the
	 * scheduled time. A missing vision data source does not block layout.
	 */
	public final boolean doLayout() {
		if (null == stage) {
			// stage is ready
			return false;
		}
		if (null == sourceImage) {
			// source image is set
			return false;
		}
		if (null == composition) {
			// composition is ready
			return false;
		}
		if (false == sourceImage.isReady()) {
			// source is ready
			return false;
		}
		if (null != sourceData) {
			if (false == sourceData.isReady()) {
				// vision data is ready
				return false;
			}
		}
		final float time = scheduleData.outTimestamp;
		// The time is set before isReady is asked, so readiness is judged for this frame's time.
		stage.setTime(time);
		return stage.isReady();
	}

	@Override
	public final void onReady(final Stage stage) {
		// Stage callback that resumes a frame parked in state 4.
		doScheduleLayoutChecked();
	}

	public final void doScheduleLayoutChecked() {
		if (frameState != 4) {
			Log.fe("LegacyCompositor", "doScheduleLayoutChecked: unexpected state %d", frameState);
			return;
		}
		// The state is set to 3 so that the queued doLayoutChecked passes its state check; a call
		// in any state other than 4 is logged and dropped.
		enqueueTask(this::doLayoutChecked);
		frameState = 3;
	}

	@Override
	public void onRendered(Stage stage) {
	}

	public final void onBeginRender() {
		// ensure current surface
		commandQueue.setCurrentSurface(currentOutput);
		// unbind buffer and frame buffer
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

		if (null != statistics) {
			statistics.onBeginFrame();
		}
	}

	public final void onRenderEnd() {
		if (null != statistics) {
			statistics.onEndFrame();
		}
	}

	public final void onRenderProgress(final int state) {
		if (null != statistics) {
			statistics.onRenderProgress(state);
		}
	}

	public final void doRender() {
		// Repeats doLayout's null checks but not its readiness checks.
		if (null == stage) {
			return;
		}

		if (null == composition) {
			return;
		}

		if (null == sourceImage) {
			return;
		}

		// outTimestamp is scaled by 10^9 into a long, which is used for the frame context and the
		// capture output; 1.5 becomes 1,500,000,000.
		final long time = (long) (scheduleData.outTimestamp * 1000000000L);

		onBeginRender();

		int layers = 0;

		//
		// determine the required layers to render
		//

		final int passMask;
		{
			// Bit 1 (value 2) is the stage pass and bit 3 (value 8) is the final 2D blit pass.
			// After the rules below the mask is always 2 or 10: no content, no capture and no
			// pixel format give 0, which becomes 2; a pixel format alone gives 8, which becomes
			// 10; and a capture output sets both bits.
			final boolean hasDrawingTrack = null != composition.drawingElement.getDrawing();
			if (hasEffectTrack() || hasTextLayer() || hasImageLayer() || hasDrawingTrack) {
				layers |= 1 << 1;
			}

			if (null != textureOutput && 0 == (layers & 1 << 1)) {
				layers |= 1 << 1;
			}

			if (-1 != surfacePixelFormat) {
				layers |= 1 << 3;
			}

			if (null != textureOutput) {
				layers |= 1 << 3;
			}

			if (0 == layers) {
				layers = 1 << 1;
			}

			if (1 << 3 == layers) {
				layers |= 1 << 1;
			}

			passMask = layers;
		}

		// The number of offscreen layers before the final one. Mask 2 gives 0, so the stage draws
		// straight to the surface; mask 10 gives 1, so the stage draws into a texture that the
		// blit pass then puts on the surface.
		final int levels = Integer.bitCount(passMask) - 1;

		//
		// rendering objects
		//

		final DataHost data = sourceData;
		// Face action detection is updated only when a vision data source is set.
		if (null != data) {
			final ResourceView view = data.getData();
			faceAction.update(view);
		}

		// Refilled every frame; last is the surface that the final layer targets and commits.
		frameContext.width = surfaceWidth;
		frameContext.height = surfaceHeight;
		frameContext.commandQueue = commandQueue;
		frameContext.last = currentOutput;
		frameContext.timestamp = time;
		// depth counts down once per newLayer, and layers created while it is above zero are
		// offscreen textures.
		frameContext.initialize(levels);

		// initialize input from DeviceImageHost
		frameContext.setIn(sourceImage.acquireImage(), sourceImage.getMatrix());

		// Progress states 0 to 3 mark the render stages for the statistics callback, if one is
		// set.
		onRenderProgress(0);

		onRenderProgress(1);

		if (0 != (passMask & 1 << 1)) {
			frameContext.newLayer();
			// Hands the current input texture, with the source's transform, to the master video
			// element before the stage draws.
			if (null != composition.masterVideoElement) {
				final Texture frameTexture = frameContext.in.get();
				composition.masterVideoElement.setTexture(frameTexture.target, frameTexture.id, frameContext.inTransform);
			}

			// getOutName is 0 for the last layer, which targets the default framebuffer that
			// newLayer bound.
			stage.render(frameContext.getOutName());

			// An offscreen result becomes the new input and releases the source image reference; a
			// last layer commits the surface instead.
			frameContext.finishLayer();
		}

		onRenderProgress(2);

		framebufferCache.reset();

		if (null != textureOutput) {
			// A capture output implies mask 10, so in now holds the stage's offscreen output. An
			// extra reference is taken because frameContext.finish releases the context's own
			// reference at the end of the frame.
			final AtomicRefCounted<Texture> out = frameContext.in;
			out.addRef();
			textureOutput.write(commandQueue, out, time);
		}

		if (0 != (passMask & 1 << 3)) {
			frameContext.newLayer();

			final Texture frameTexture = frameContext.in.get();

			final ByteBuffer params = draw2DParameterSet;
			// The blit samples the current input texture at full surface size.
			Draw2DContext.setImage(params, frameTexture.target, surfaceWidth, surfaceHeight);

			// Format 25 selects output layout 2 and an unset format (-1) selects layout 1, both
			// with full-surface source and destination rectangles; any other format skips these
			// three calls.
			if (-1 != surfacePixelFormat) {
				if (25 == surfacePixelFormat) {
					draw2D.doSetOutputLayout(2, surfaceWidth, surfaceHeight);
					Draw2DContext.setSrcRect(params, 0, 0, surfaceWidth, surfaceHeight);
					Draw2DContext.setDstRect(params, 0, 0, surfaceWidth, surfaceHeight);
				}
			}
			else {
				draw2D.doSetOutputLayout(1, surfaceWidth, surfaceHeight);
				Draw2DContext.setSrcRect(params, 0, 0, surfaceWidth, surfaceHeight);
				Draw2DContext.setDstRect(params, 0, 0, surfaceWidth, surfaceHeight);
			}

			// Identity matrix, because the input here is always an offscreen layer, whose
			// transform is null.
			Draw2DContext.setImageTexture(
				params,
				0,
				frameTexture.id,
				Matrix4.IDENTITY
			);
			draw2D.doDrawImage(params);

			frameContext.finishLayer();
		}

		DrawPass.doClear();

		onRenderProgress(3);

		// Releases the last input reference held by the frame context.
		frameContext.finish();

		onRenderEnd();
	}

//##############################################################################
//# Initialize
//##############################################################################

	public void ensureStage() {
		// Builds only when an EGL context is current on this thread and no stage exists yet, so
		// further calls do nothing once the stage is built.
		if (!EGL14.eglGetCurrentContext().equals(EGL14.EGL_NO_CONTEXT)) {
			if (null != stage) {
				return;
			}
			doInitialize();
		}
	}

	public final void doInitialize() {
		// If the device cannot be acquired, the error is reported and nothing is built; stage
		// stays null, so a later ensureStage tries again.
		try {
			commandQueue.getDevice().acquire();
		} catch (IllegalStateException e) {
			tracker.sendError(e);
			return;
		}

		messageQueue = new MessageQueue();

		// Extensions are created after the message queue exists and before the stage is built.
		for (final AbstractExtension extension : extensions) {
			extension.onCreate();
		}

		final AssetManager assets = context.getApplicationContext().getAssets();
		draw2D = new Draw2DContext(assets);
		draw2DParameterSet = Draw2DContext.createParameterSet();

		framebufferCache = new FramebufferCache();
		// The stage uses the context's assets, while Draw2D and the composition use the
		// application context's assets.
		stage = new Stage(messageQueue, context.getAssets());
		stage.setRenderer(1);
		// Registers this compositor so that onReady can resume frames waiting in state 4.
		stage.setCallback(this);

		composition = new NativeComposition(assets);
		composition.drawingElement.setTypefaceResolver(typefaceResolver);

		// The canvas size comes first, so the text laid out during the replay below uses the real
		// size.
		doSetCanvasSize(surfaceWidth, surfaceHeight);
		stage.setScene(composition.scene);
		doSetVideoTransform(videoWidth, videoHeight);
		// Replays content cached while no stage existed or before a teardown; most of these
		// setters also call doInvalidate, which may start a frame.
		doSetEffectTrack(effectTrack);

		doSetTextList(textList);
		doSetImageLayer(imageList);
		doSetStickerRes(stickerDir);

		doUpdateBeautyData(skinBeautifierTrack);
		doUpdateShapeData(faceShaperTrack);
		doSetFilterRes(filterTrack);
		doSetDrawing2D(drawing2D);

		// Starts the stage at time 0 until the first frame sets a scheduled time.
		stage.setTime(0f);
	}

//##############################################################################
//# EffectLayer
//##############################################################################

	public final void doSetVideoTransform(int width, int height) {
		videoWidth = width;
		videoHeight = height;
	}

	public final boolean hasEffectTrack() {
		return null != effectTrack && effectTrack.hasChildNodes();
	}

	public final void doSetEffectTrack(final TrackGroup track) {
		// Stored before the composition check, so doInitialize can replay it.
		effectTrack = track;
		if (null == composition) {
			return;
		}

		final GroupElement effects = composition.effectGroup;
		// Effects are rebuilt from scratch on every change, and every child must be an EffectTrack
		// node, since each one is cast.
		effects.removeChildren();

		if (null != track) {
			for (final Node node : track.getChildNodes()) {
				final EffectTrack track2 = (EffectTrack) node;
				final LegacyEffectElement element = new LegacyEffectElement();
				effects.addChild(element);
				element.setEffect(track2.getEffect());
				element.setInPoint(track2.getInPoint());
				element.setOutPoint(track2.getOutPoint());
			}
		}
		doInvalidate();
	}

//##############################################################################
//# TextLayer
//##############################################################################

	public final boolean hasTextLayer() {
		return (null != textList && 0 < textList.length);
	}

	public final void doSetTextList(final TextTrack[] value) {
		textList = value;
		if (null == composition) {
			return;
		}

		// The composition rebuilds its text elements using the current canvas size and shard mask.
		composition.setTextList(value, shardMask);
		doInvalidate();
	}

//##############################################################################
//# ImageLayer
//##############################################################################

	public final boolean hasImageLayer() {
		return (null != imageList && 0 < imageList.length);
	}

	public final void doSetImageLayer(final ImageTrack[] value) {
		imageList = value;

		if (null != composition) {
			composition.setImageLayer(value);
			doInvalidate();
		}
	}

//##############################################################################
//# Drawing2DLayer
//##############################################################################

	public final void doSetDrawing2D(final Track drawing) {
		drawing2D = drawing;
		if (null != composition) {
			composition.setDrawing2D(drawing);
			doInvalidate();
		}
	}

//##############################################################################
//# BeautyFilter
//##############################################################################

	public final void doUpdateBeautyData(final DefaultSkinBeautifierTrack data) {
		skinBeautifierTrack = data;
		if (null == composition) {
			return;
		}
		// A null track passes a null buffer, which hides the combined beautifier/shaper element.
		final float[] buffer = (null != data) ? data.getParameterSet() : null;

		composition.setBeautifierParameterSet(buffer);
	}

	public final void doUpdateShapeData(final DefaultFaceShaperTrack data) {
		faceShaperTrack = data;
		if (null == composition) {
			return;
		}

		final float[] buffer = (null != data) ? data.getParameterSet() : null;

		composition.setShaperParameterSet(buffer);
	}

//##############################################################################
//# ColorPalette Filter
//##############################################################################
	public final void doSetFilterRes(final FilterTrack data) {
		filterTrack = data;
		if (null == composition) {
			return;
		}
		String path = null != data ? data.getColorPalettePath() : null;
		// Without a filter, the palette path is null and the weight is 1.
		float weight = data != null ? data.getWeight() : 1;

		composition.setColorPalettePath(path, weight);
		doInvalidate();
	}

//##############################################################################
//# Sticker
//##############################################################################

	public final void doSetStickerRes(final String value) {
		stickerDir = value;
		// Any failure, including a parse error or a document that is not a StickerRes1, is
		// reported to a new tracker and swallowed, so the queued task does not throw; stickerDir
		// is updated either way.
		try {
			guardedSetStickerRes(value);
		} catch (Throwable thr) {
			TrackerFactory.newTracker().sendError(0, thr);
		}
	}

	public final void guardedSetStickerRes(final String value) throws Exception {
		if (null != composition) {
			final StickerRes1 sticker;
			if (null != value) {
				final File file = new File(value);
				sticker = (StickerRes1) StickerDocuments.parse(file);
			}
			else {
				sticker = null;
			}
			composition.setSticker(sticker);
		}
	}
//##############################################################################
//# Release
//##############################################################################

	public void doRelease() {
		// Returns early when nothing was built, so the extensions' onDestroy and the device
		// release run only after a successful doInitialize.
		if (null == stage) {
			return;
		}

		if (null != draw2D) {
			draw2D.close();
			draw2D = null;
		}

		// Native objects are released before the extensions are notified, and the message queue
		// and the device are released last.
		stage.release();
		stage = null;

		framebufferCache.close();

		composition.release();
		composition = null;

		for (final AbstractExtension extension : extensions) {
			extension.onDestroy();
		}

		messageQueue.release();
		messageQueue = null;

		try {
			commandQueue.getDevice().release();
		} catch (final IllegalStateException ex) {
			tracker.sendError(ex);
		}
	}

	public final void doClose() {
		// Extensions are released and dropped; onDestroy is not called here.
		for (final AbstractExtension extension : extensions) {
			extension.release();
		}
		extensions.clear();
	}

	public static BitmapLoader getBitmapLoader() {
		try {
			// Falls back to the default loader on any Throwable from the Phenix loader, errors as
			// well as exceptions.
			return PhenixBitmapLoader.getInstance();
		} catch (final Throwable ex) {
			return DefaultBitmapLoader.getInstance();
		}
	}

	@Override
	public Composition0 getComposition() {
		// The compositor itself serves as the Composition0.
		return this;
	}

	/**
	 * Inner class that gives extensions access to this compositor's state; its setters write the
	 * outer fields directly.
	 */
	public class ExtensionHostImpl extends ExtensionHost {
		private ExtensionHostImpl() {
		}

		@Override
		public Context getContext() {
			return context;
		}

		@Override
		public DefaultCommandQueue getCommandQueue() {
			return commandQueue;
		}

		@Override
		public BitmapLoader getBitmapLoader() {
			return bitmapLoader;
		}

		@Override
		public Tracker getTracker() {
			return tracker;
		}

		@Override
		public void setCanvasSize(final int width, final int height) {
			doSetCanvasSize(width, height);
		}

		@Override
		public void setRenderOutput(
			final RenderOutput surface,
			final int width,
			final int height
		) {
			ThreadCompat.threadGuard(commandQueue.getHandler());
			currentOutput = surface;
			// A null output also clears the queue's current surface; a non-null one resizes the
			// canvas, which also rebuilds the text.
			if (null == currentOutput) {
				commandQueue.setCurrentSurface(null);
			}
			else {
				doSetCanvasSize(width, height);
			}
		}

		@Override
		public void setCaptureOutput (
			final TextureOutputLink output
		) {
			ThreadCompat.threadGuard(commandQueue.getHandler());
			textureOutput = output;
		}

		@Override
		public void setSourceImage(final DeviceImageHost source) {
			// Takes effect on the next layout, which waits until this source reports ready.
			sourceImage = source;
		}

		@Override
		public void setRenderOutput(RenderOutput fbo, int width, int height, int surfaceFormat) {

		}

		@Override
		public void setAlgorithmOutput(AlgorithmOutputLink sink) {

		}

		@Override
		public void setVisionData(DataHost source) {
			// Optional; when set, layout also waits for it to be ready, and render feeds its data
			// to face action detection.
			sourceData = source;
		}

		@Override
		public void setRenderStateOutput(RenderStateOutputLink sink) {

		}

		@Override
		public void notifyProgress() {
			// Resumes a frame parked in state 4 and is ignored in any other state.
			doScheduleLayoutChecked();
		}

		@Override
		public boolean hasPendingFrame() {
			return 0 != frameState;
		}

		@Override
		public long getScheduleInTimestamp() {
			return scheduleData.inTimestamp;
		}

		@Override
		public boolean scheduleFrame(final ScheduleData data) {
			// Refuses with false while a frame is in flight; on success the timestamps are copied
			// before the frame is queued. Passive compositors start their frames only this way.
			if (0 != frameState) {
				return false;
			}
			scheduleData.outTimestamp = data.outTimestamp;
			scheduleData.inTimestamp = data.inTimestamp;
			doEnterFrameChecked();
			return true;
		}
	}
	/**
	 * Owns the scene tree. Master video, effect group, drawing, combined beautifier/shaper and
	 * color palette are appended in that order at construction; text and image elements are
	 * appended after them and removed on each rebuild, and the two lists record which children to
	 * remove.
	 */
	public static class NativeComposition {
		public final SceneElement scene;
		public final DrawingElement drawingElement;
		public final TextRasterizer textRasterizer = new TextRasterizer();
		public final ArrayList<TextLineElement> textLineElements = new ArrayList<>();
		public final ArrayList<TextureElement> imageElements = new ArrayList<>();
		public final ColorPaletteElement colorPalette;
		public final ShaderEffectElement combinedBeautifierShaper;
		public final TextureElement masterVideoElement;
		public final GroupElement effectGroup;
		/**
		 * Start at 1 until setCanvasSize is called; text positions are multiplied by these values.
		 */
		public int canvasWidth = 1;
		public int canvasHeight = 1;

		public NativeComposition(final AssetManager assets) {
			scene = new SceneElement();

			masterVideoElement = new TextureElement();
			masterVideoElement.setAlpha(Float.NaN);

			scene.appendChild(masterVideoElement);

			effectGroup = new GroupElement();
			scene.appendChild(effectGroup);

			drawingElement = new DrawingElement();
			scene.appendChild(drawingElement);

			combinedBeautifierShaper = new ShaderEffectElement();
			final BeautifierShaperEffect combinedBeautifierShaperEffect = new BeautifierShaperEffect(assets);
			combinedBeautifierShaper.setEffect(combinedBeautifierShaperEffect);
			scene.appendChild(combinedBeautifierShaper);

			colorPalette = new ColorPaletteElement();
			scene.appendChild(colorPalette);

			masterVideoElement.setAlpha(Float.NaN);
		}

		public void setCanvasSize(
			final int width,
			final int height
		) {
			canvasWidth = width;
			canvasHeight = height;
			drawingElement.setLayerSize(width, height);
		}

		public void setTextList(final TextTrack[] value, final int shardMask) {
			// Old text elements leave the scene before new ones are built, so repeated calls never
			// duplicate them.
			for (final TextLineElement element0 : textLineElements) {
				scene.removeChild(element0);
			}
			textLineElements.clear();

			if (null == value) {
				return;
			}

			// A track is kept when its mask shares any bit with the compositor's mask; for
			// example, track mask 2 with compositor mask 1 gives 0 and is skipped, while the
			// default compositor mask of -1 keeps any track with a nonzero mask.
			for (final TextTrack element : value) {
				// apply mask
				if (0 == (element.getShardMask() & shardMask)) {
					Log.fv("Composition", "ignored masked TextElement: %s", element.getName());
					continue;
				}

				final TextLineElement textVector = new TextLineElement(textRasterizer);
				textVector.setText(element.getText());
				textVector.setTextStyle(element.getFontSize(), element.getTextColor(), element.getTypeface());

				scene.appendChild(textVector);
				textVector.setInPoint(element.getInPoint());
				textVector.setOutPoint(element.getOutPoint());
				// Layout values are fractions of the canvas; on a 1080x1920 canvas, left 0.1 and
				// bottom 0.5 give x0 108 and y1 960.
				final float x0 = canvasWidth * element.getLeftValue();
				final float y0 = canvasHeight * element.getTopValue();
				final float x1 = canvasWidth * element.getRightValue();
				final float y1 = canvasHeight * element.getBottomValue();
				textVector.setLayout(x0, y0, x1, y1);
				textLineElements.add(textVector);
			}
		}

		public void setImageLayer(final ImageTrack[] value) {
			for (final TextureElement element : imageElements) {
				scene.removeChild(element);
			}
			imageElements.clear();

			if (null == value) {
				return;
			}

			for (final ImageTrack element : value) {
				final String imgPath = element.getPath();
				// Tracks with a null or empty path produce no element.
				if( TextUtils.isEmpty(imgPath) ){
					continue;
				}
				final TextureElement imageElement = new TextureElement();
				scene.appendChild(imageElement);
				imageElement.setBitmapPath(imgPath);
				imageElement.setSize(element.getWidth(), element.getHeight());
				imageElement.setPosition(element.getPositionX(), element.getPositionY());
				imageElements.add(imageElement);
			}
		}

		public void setDrawing2D(final com.taobao.tixel.dom.nle.Track drawing) {
			drawingElement.setDrawing(drawing);
			// The drawing element is hidden whenever there is no drawing track.
			drawingElement.setVisible(null != drawing);
		}

		public void release() {
			scene.release();
		}

		public void setSticker(final StickerRes1 sticker) {
		}

		public void setBeautifierParameterSet(final float[] buffer) {
			final BeautifierShaperEffect effect = (BeautifierShaperEffect) combinedBeautifierShaper.getEffect();
			effect.setBeautifierParameterSet(buffer);
			// The combined element's visibility follows the beautifier buffer only; shaper updates
			// leave it unchanged.
			combinedBeautifierShaper.setVisible(null != buffer);
		}

		public void setShaperParameterSet(final float[] buffer) {
			final BeautifierShaperEffect effect = (BeautifierShaperEffect) combinedBeautifierShaper.getEffect();
			effect.setShaperParameterSet(buffer);
		}

		public void setColorPalettePath(final String path, float weight) {
			// Every palette path is read with the same default description from ContentCompat.
			final ColorPaletteDescription desc = ContentCompat.getDefaultColorPaletteDescription64();
			colorPalette.setColorPalettePath(path, desc);
			colorPalette.setWeight(weight);
		}
	}

	/**
	 * Per-frame texture chain: in holds the texture the next layer reads and out the offscreen
	 * texture being written. Layers are produced by newLayer and finishLayer pairs, and depth
	 * decides whether a layer goes offscreen or to the final surface.
	 */
	public static class FrameContext
	{
		/**
		 * Reference-counted; the context owns one reference, which setIn or clearIn releases.
		 */
		public AtomicRefCounted<Texture> in;
		public AtomicRefCounted<Texture> out;
		public int width;
		public int height;
		public DefaultCommandQueue commandQueue;
		public RenderOutput last;
		public int depth;
		public long timestamp;
		/**
		 * Transform for in; null once an offscreen layer has replaced the source image.
		 */
		public float[] inTransform;

		private FrameContext() {
		}

		public void initialize(final int levels) {
			depth = levels;
		}

		public void newLayer() {
			// While depth is above zero, each layer gets a new RGBA texture at frame size, wrapped
			// with Texture.RECYCLER. The final layer instead binds the output surface and clears
			// it to transparent black.
			if (0 < depth) {
				final Texture tex = GlUtil.createTexture2D(
					width,
					height,
					GLES20.GL_RGBA,
					GLES20.GL_UNSIGNED_BYTE
				);
				out = new AtomicRefCounted<>(tex, Texture.RECYCLER);
			}
			else {
				commandQueue.setCurrentSurface(last);
				GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
				GLES20.glClearColor(0, 0, 0,0);
				GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
			}
			--depth;
		}

		public void finishLayer() {
			// An offscreen result becomes the next input; otherwise the surface receives the frame
			// timestamp and is committed, if a surface is set.
			if (null != out) {
				setIn(out, null);
				out = null;
			}
			else if (null != last) {
				last.setTimestamp(timestamp);
				commandQueue.commit(last);
			}
		}

		public void finish() {
			clearIn();
		}

		public final void clearIn() {
			if (null != in) {
				// Drops this context's reference; the texture lives on only while others still
				// hold references, as the capture output does.
				in.release();
				in = null;
			}
		}

		public void setIn(final AtomicRefCounted<Texture> value, final float[] inTransform) {
			// The previous input is released first, so replacing an input never leaks its
			// reference.
			clearIn();
			in = value;
			this.inTransform = inTransform;
		}

		public int getOutName() {
			// 0 selects the default framebuffer for the final layer.
			return null != out ? out.get().id : 0;
		}
	}
}
