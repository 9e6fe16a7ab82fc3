/*
 * Transcodes a source video to an MP4 and reuses an earlier output when one is recorded and its
 * file still exists. startTranscoder first loads a source-to-output map from a JSON cache file on
 * a background task. handleTranscoder then either reports the cached output or calls doTranscoder,
 * which sizes, configures and starts a DefaultMediaTranscoder. On completion the map is updated
 * and written back to the cache file. Subclasses supply the encoder settings, the output path and
 * the cache file path.
 */
package com.taobao.tixel.magicwand.common.transcoder;

import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.engine.EngineModule;
import com.taobao.taopai.media.DefaultEncoderFactory;
import com.taobao.taopai.media.DefaultMediaTranscoder;
import com.taobao.taopai.mediafw.MediaPipelineException;
import com.taobao.taopai.opengl.GraphicsDevice;
import com.taobao.taopai.opengl.GraphicsDeviceFactory;
import com.taobao.taopai.tracking.Trackers;
import com.taobao.tixel.android.media.MediaMetadataSupport;
import com.taobao.tixel.android.res.AssetUtil;
import com.taobao.tixel.graphics.opengl.Draw2D;
import com.taobao.tixel.graphics.opengl.NativeDraw2D;
import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.tixel.util.io.FileUtil;
import com.taobao.tixel.util.thread.ThreadManager;
import com.taobao.taopai.material.utils.thread.task.Task;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public abstract class BaseTranscoder {

	private interface ITranscoderLoadResult{
		void onLoadComplete();
	}
	static {
		// Runs once when the class loads, so the engine is initialized before any instance builds
		// a transcoder.
		EngineModule.initializeNoThrow();
	}
	private final ITranscoderResult mCallBack;
	/**
	 * Holds the transcoder from the most recent doTranscoder call; cancelTranscoder acts on this
	 * one only.
	 */
	private DefaultMediaTranscoder mMediaTranscoder;

	//以源路径为key,以转码后的路径为value
	private Map<String, String> mCompleteTranscodeMap;

	public BaseTranscoder(ITranscoderResult callback) {
		mCallBack = callback;
	}

	public void startTranscoder(final String sourcePath) {
		startTranscoder(sourcePath, -1);
	}

	/**
	 * A duration of zero or below means the length is read from the file itself. The record map is
	 * loaded only while it is still null; after that the in-memory map is used.
	 */
	public void startTranscoder(final String sourcePath, final long duration) {
		if (mCompleteTranscodeMap == null) {
			loadTranscodeResult(() -> handleTranscoder(sourcePath, duration));
		} else {
			handleTranscoder(sourcePath, duration);
		}
	}

	public void cancelTranscoder() {
		if (mMediaTranscoder != null) {
			mMediaTranscoder.cancel();
			mMediaTranscoder.close();
		}
	}

	private void handleTranscoder(final String sourcePath, final long duration) {
		if (!mCompleteTranscodeMap.containsKey(sourcePath) || !FileUtil.isFileExist(mCompleteTranscodeMap.get(sourcePath))) {
			//缓存文件被删除或没有缓存记录，都代表需要操作一次转码
			mCompleteTranscodeMap.remove(sourcePath);
			doTranscoder(sourcePath, duration);
		} else {
			// In the cached case, progress 1 is reported before the result, so listeners see the
			// same finished sequence as after a real transcode.
			notifyProgress(1);
			notifyComplete(sourcePath, mCompleteTranscodeMap.get(sourcePath));
		}
	}

	private void doTranscoder(final String sourcePath, final long duration) {
		final String outPath = getOutPath();
		mMediaTranscoder = createTranscoder();
		mMediaTranscoder.setInputPath(new File(sourcePath));
		mMediaTranscoder.setOutputPath(new File(outPath));
		if (duration <= 0) {
			long duration1 = getVideoDuration(sourcePath);
			// A missing or zero duration fails the request and closes the transcoder without
			// starting it.
			if (duration1 <= 0) {
				notifyFail(sourcePath, new RuntimeException("duration invalid"));
				mMediaTranscoder.close();
				return;
			} else {
				mMediaTranscoder.setTimeRange(0, TimeUnit.MILLISECONDS.toMicros(duration1));
			}
		} else {
			mMediaTranscoder.setTimeRange(0, TimeUnit.MILLISECONDS.toMicros(duration));
		}

		Point point = getTargetVideoSize(sourcePath);
		if (point.x != 0 && point.y != 0) {
			mMediaTranscoder.setVideoSize(point.x, point.y);
		} else {
			// When the source size could not be read, a portrait size is used: with the default
			// 1920, this gives 1080 by 1920.
			mMediaTranscoder.setVideoSize(getDefaultLargeSize() * 9 / 16, getDefaultLargeSize());
		}

		mMediaTranscoder.setCallback(
			new DefaultMediaTranscoder.Callback() {
				@Override
				public void onComplete(DefaultMediaTranscoder transcoder) {
					// The map is updated and flushed before listeners are notified, so a repeat
					// request for the same source hits the cache.
					mCompleteTranscodeMap.put(sourcePath, outPath);
					flushTranscoderResult();
					transcoder.close();
					notifyComplete(sourcePath, outPath);
				}

				@Override
				public void onError(DefaultMediaTranscoder transcoder, MediaPipelineException exception) {
					transcoder.close();
					notifyFail(sourcePath, exception);
				}
			});

		mMediaTranscoder.setProgressCallback((transcoder, ppts, position) ->
		{
			Log.d("Transcoder", "progress " + position);
			notifyProgress(position);
		});

		mMediaTranscoder.start();
	}

	protected int getDefaultLargeSize() {
		return 1920;
	}

	/**
	 * Swaps width and height for 90 or 270 degree rotation, then caps the longer side at
	 * getDefaultLargeSize and keeps the aspect ratio. For example, 3840x2160 at rotation 0 gives
	 * 1920x1080, 1920x1080 at rotation 90 gives 1080x1920, and 1280x720 stays unchanged. A read
	 * error or a zero side leaves (0,0), which doTranscoder treats as unknown.
	 */
	protected Point getTargetVideoSize(String inputFile) {
		Point targetSize = new Point();
		final MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
		try {
			mediaMetadataRetriever.setDataSource(inputFile);
			final int rotation = MediaMetadataSupport.getInteger(mediaMetadataRetriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION,0);
			final int videoWidth = MediaMetadataSupport.getInteger(mediaMetadataRetriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
			final int videoHeight = MediaMetadataSupport.getInteger(mediaMetadataRetriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
			//volatile by rotation
			int width = videoWidth;
			int height = videoHeight;
			if (rotation == 90 || rotation == 270) {
				width = videoHeight;
				height = videoWidth;
			}

			final int largeSize = Math.max(width, height);

			// the longer side is capped at the default large size, the other side keeps the aspect ratio
			int size = Math.min(largeSize, getDefaultLargeSize());
			if (width != 0 && height != 0) {
				if (width > height) {
					targetSize.x = size;
					targetSize.y = size * height / width;
				} else {
					targetSize.y = size;
					targetSize.x = size * width / height;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			releaseRetriever(mediaMetadataRetriever);
		}
		return targetSize;
	}

	private long getVideoDuration(String sourcePath) {
		return MediaMetadataSupport.getDurationMillis(sourcePath);
	}

	/**
	 * Logs and swallows release errors so they cannot replace the size being returned.
	 */
	private static void releaseRetriever(MediaMetadataRetriever retriever) {
		try {
			retriever.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each call builds a new transcoder with a fresh Draw2D and encoder factory but shares one
	 * graphics device. The transcoder is handed a handler on the main looper.
	 */
	private DefaultMediaTranscoder createTranscoder() {
		return new DefaultMediaTranscoder(
			getGraphicsDevice(),
			createDraw2D(),
			new Handler(Looper.getMainLooper()),
			createEncodeFactory(),
			-1073741820
		);
	}

	private GraphicsDevice mGraphicsDevice;

	/**
	 * Created on first use and kept for the life of this instance, so later transcodes reuse it.
	 */
	private GraphicsDevice getGraphicsDevice() {
		if (mGraphicsDevice == null) {
			mGraphicsDevice = new GraphicsDeviceFactory()
				.setConfigChooser(GraphicsDeviceFactory.getDefault2DConfigChooser())
				.newInstance();
		}
		return mGraphicsDevice;
	}

	private Draw2D createDraw2D() {
		Callable<ByteBuffer> effectPackageProvider =
			() -> AssetUtil.getByteBuffer(MagicWandApplication.getApplication().getAssets(), "tixel/draw2d.txl1");
		return new NativeDraw2D(effectPackageProvider, 1, 115, Trackers.TRACKER);
	}

	/**
	 * 子类调用，告诉父类分别使用何种编码配置
	 */
	protected abstract DefaultEncoderFactory createEncodeFactory();

	/**
	 * 告诉父类，分别保存在何处
	 */
	protected abstract String getOutPath();

	protected abstract String getCacheFilePath();

	/**
	 * Reads and parses the cache file on a background task, then installs the map and runs the
	 * callback from the result callback. An empty or absent file yields Collections.emptyMap. That
	 * map is immutable, so it is replaced by a new HashMap before onComplete later puts into it.
	 */
	private void loadTranscodeResult(final ITranscoderLoadResult loadFinishCallback){
		Task.createBuilder(new Task<Map<String, String>>() {
				@Override
				public Map<String, String> doWork() {
					String result = FileUtil.readFromFile(getCacheFilePath());
					if (!TextUtils.isEmpty(result)) {
						return JSON.parseObject(result, Map.class);
					}
					return Collections.emptyMap();
				}
			}).withResultCallback(result -> {mCompleteTranscodeMap = result.isEmpty() ? new HashMap<>(): result; loadFinishCallback.onLoadComplete();})
			.build()
			.start();
	}

	private void flushTranscoderResult() {
		// The map is serialized on the calling thread, so the background write saves a snapshot
		// that later changes cannot alter.
		final String jsonString = JSON.toJSONString(mCompleteTranscodeMap);
		Task.build(() -> {
			FileUtil.saveToFile(getCacheFilePath(), jsonString);
		}).start();
	}

	/**
	 * Each notification is posted through ThreadManager rather than called directly, so listener
	 * code does not run inside the transcoder callback.
	 */
	private void notifyComplete(final String from, final String to) {
		ThreadManager.post(2, () -> mCallBack.onTranscoderResult(from, to));
	}

	private void notifyProgress(float progress) {
		ThreadManager.post(2, () -> mCallBack.onProgress(progress));
	}

	private void notifyFail(final String from, final Exception exception) {
		ThreadManager.post(2, () -> mCallBack.onTranscoderFail(from, exception.getMessage()));
	}
}
