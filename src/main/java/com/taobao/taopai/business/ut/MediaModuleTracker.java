/*
 * Reports media import and export events for the default Taopai module page, and raises AppMonitor
 * alarms for export failures. Import and export events are built by onVideoIOEvent, which prefixes
 * the event with the page and adds the query parameters of params.uri. addMediaFormat then copies
 * size, bitrate, frame rate, dimensions and duration from a MediaFormat, and send stamps the
 * current page. getErrorCode reduces a failure to a number, preferring a negated native errno over
 * a pipeline error code.
 */
package com.taobao.taopai.business.ut;

import android.annotation.TargetApi;
import android.media.MediaFormat;
import android.os.Build;
import android.system.ErrnoException;

import androidx.annotation.Nullable;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.media.MediaFormatSupport;
import com.taobao.taopai.mediafw.MediaPipelineException;
import com.taobao.taopai.util.Throwables;
import com.ut.mini.UTHitBuilders;

import java.io.File;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class MediaModuleTracker extends ModuleTracker {
	private static final String MONITOR_POINT_VIDEO_SAVE = "Video_Save";
	private static final String MONITOR_POINT_VIDEO_EXPORT = "Video_Export";

	public static final MediaModuleTracker TRACKER = new MediaModuleTracker();

	/**
	 * When format is non-null, each key is always written. A field missing from the format shows
	 * up as its -1 default after scaling; for example, file size -1 gives about -9.5E-7.
	 */
	private void addMediaFormat(UTHitBuilders.UTHitBuilder builder, @Nullable MediaFormat format) {
		if (null == format) {
			return;
		}
		/* file length */
		{
			long fileSize = MediaFormatSupport.getLong(format, "tp-file-length", -1);
			// Bytes divided by 1048576 give MiB as a float string, so 5242880 becomes 5.0.
			builder.setProperty(KEY_FILE_SIZE, "" + (fileSize / 1048576f));
		}
		/* bitrate */
		{
			int bitrate = MediaFormatSupport.getBitrate(format, -1);
			builder.setProperty(KEY_BIT_RATE, "" + bitrate);
		}
		/* frame rate */
		{
			float frameRate = MediaFormatSupport.getFrameRateF(format, -1.0f);
			builder.setProperty(KEY_FRAME_RATE, "" + frameRate);
		}
		int width = MediaFormatSupport.getWidth(format, -1);
		int height = MediaFormatSupport.getHeight(format, -1);
		/* width */
		{
			builder.setProperty(KEY_WIDTH, "" + width);
		}
		/* height */
		{
			builder.setProperty(KEY_HEIGHT, "" + height);
		}
		/* duration */
		{
			long duration = MediaFormatSupport.getDuration(format, -1);
			// Divided by 1,000,000, so 15000000 becomes 15.0, which is seconds when the duration
			// is in microseconds.
			builder.setProperty(KEY_DURATION, "" + (duration / 1000000f));
		}
	}

	/**
	 * Returns -1 when no code can be found. On API 21 and up an ErrnoException's errno is negated,
	 * so errno 2 gives -2. A MediaPipelineException's own code is used only if that step left -1.
	 */
	private static int getErrorCode(Throwable throwable) {
		int errno = -1;
		if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
			if (throwable instanceof ErrnoException) {
				errno = -(((ErrnoException) throwable).errno);
			}
		}
		if (errno == -1) {
			// non-native
			if (throwable instanceof MediaPipelineException) {
				errno = ((MediaPipelineException) throwable).getCode();
			}
		}
		return errno;
	}

	public MediaModuleTracker() {
	}

	public void onContentDownloadFailure(int stage, String url, String errorCode, Throwable throwable){
	}

	public void onReceiveItemSelectBroadcast() {
		sendExposure("ReceiveItemSelectBroadcast");
	}

	public void onRecordAudioCaptureNotReady() {
		sendExposure("AudioCaptureDeviceNotReady");
	}

	/**
	 * params must not be null, because params.uri is read.
	 */
	private UTHitBuilders.UTHitBuilder onVideoIOEvent(String event, TaopaiParams params) {
		UTHitBuilders.UTHitBuilder builder = onExposure(event);
		this.addQueryParameters(builder, params.uri);
		return builder;
	}

	/**
	 * Success or failure is decided only by whether throwable is null. errorCode and errorMessage
	 * are added only on failure; format and in may be null.
	 */
	public void onVideoImportResult(TaopaiParams params, @Nullable Throwable throwable, long elapsedTime, @Nullable File in, @Nullable MediaFormat format) {

		String eventValue = (throwable != null) ? "importCut-fail" : "importCut-success";
		final UTHitBuilders.UTHitBuilder builder = onVideoIOEvent(eventValue, params);

		this.addMediaFormat(builder, format);
		builder.setProperty(KEY_ELAPSED_TIME, "" + elapsedTime);
		if (in != null) {
			builder.setProperty(KEY_FILE_PATH, in.getAbsolutePath());
		}
		if (throwable != null) {
			builder.setProperty("errorCode", "" + getErrorCode(throwable));
			builder.setProperty(KEY_ERROR_MESSAGE, Throwables.toString(throwable));
		}
		send(builder);
	}

	public void onVideoImportStart(TaopaiParams params, String filePath, MediaFormat format) {
		final UTHitBuilders.UTHitBuilder builder = onVideoIOEvent("importCut-begin", params);
		this.addMediaFormat(builder, format);
		builder.setProperty(KEY_FILE_PATH, filePath);
		send(builder);
	}

	/**
	 * Unlike the import result, success here means resultCode equals 0, whatever throwable is. A
	 * throwable adds its message but no errorCode.
	 */
	public void onVideoExportResult(TaopaiParams params, int resultCode, Throwable throwable, long elapsedTime, @Nullable MediaFormat format) {

		String eventName = (resultCode == 0) ? "merge_video-succeed" : "merge_video-failed";
		final UTHitBuilders.UTHitBuilder builder = onVideoIOEvent(eventName, params);

		builder.setProperty(KEY_ELAPSED_TIME, "" + elapsedTime);
		if (throwable != null) {
			builder.setProperty(KEY_ERROR_MESSAGE, Throwables.toString(throwable));
		}
		this.addMediaFormat(builder, format);
		send(builder);
	}

	public void onVideoExportStart(TaopaiParams params) {
		final UTHitBuilders.UTHitBuilder builder = onVideoIOEvent("merge_video-begin", params);
		send(builder);
	}

	public void onVideoExportDataError() {
		AppMonitor.Alarm.commitFail("OrangeConfig", MONITOR_POINT_VIDEO_SAVE, "INVALID_DATA", "");
	}

	/**
	 * throwable must not be null. The alarm carries throwable.toString(), the getErrorCode number
	 * as text, and the fuller Throwables.toString text.
	 */
	public void onVideoExportError(Throwable throwable) {
		String errorArg = Throwables.toString(throwable);
		String errorCode = "" + getErrorCode(throwable);
		AppMonitor.Alarm.commitFail("OrangeConfig", MONITOR_POINT_VIDEO_EXPORT, throwable.toString(), errorCode, errorArg);
	}
}
