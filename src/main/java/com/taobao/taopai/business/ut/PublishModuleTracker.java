/*
 * Reports each step of publishing a video (cover upload, video upload and the publish call itself)
 * as begin and result exposure events, and raises alarms for failures. Each start method stamps a
 * start time on the ShareVideoInfo, and the matching success or error method reports the time
 * since that stamp, so the shared object carries state between the pair. onPublishEvent fills
 * every event with the video's URL parameters and identifying fields. commitFailure turns a
 * throwable into an error code and message for sendFailureAlarm.
 */
package com.taobao.taopai.business.ut;

import com.taobao.taopai.api.publish.Publication;
import com.taobao.taopai.api.publish.PublicationStatus;
import com.taobao.taopai.business.module.upload.UploaderTaskException;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.brinoro.core.l;
import com.ut.mini.UTHitBuilders;

import java.util.Map;
import java.util.concurrent.CancellationException;

public class PublishModuleTracker extends ModuleTracker {
	static final String KEY_BIZ_SCENE = "bizScene";
	static final String KEY_BIZ_TYPE = "bizType";
	static final String KEY_VIDEO_ID = "videoId";
	static final String KEY_FILE_ID = "fileId";
	static final String KEY_ITEM_ID = "itemId";
	static final String KEY_ERROR_MSG = "errorMsg";
	static final String KEY_SRC_SCENE = "srcScene";
	static final String KEY_TEMPLATE_ID = "templateId";
	static final String KEY_BIZ_CODE = "bizCode";
	static final String KEY_ELAPSED_TIME = "elapsedTime";

	public static final String PUBLISH_MODE_BIND_GOODS = "BindGoods";
	public static final String PUBLISH_MODE_ADD_VIDEO = "AddVideo";
	public static final String PUBLISH_MODE_MATERIAL = "MaterialSave";
	public static final String PUBLISH_MODE_WEITAO = "Weitao";

	public static final PublishModuleTracker TRACKER = new PublishModuleTracker();

	private void sendPublishStartEvent(String event, ShareVideoInfo videoInfo) {
		final UTHitBuilders.UTHitBuilder builder = onPublishEvent(event, videoInfo);
		send(builder);
	}

	/**
	 * The caller computes elapsedTime. throwable may be null for a success, in which case no
	 * errorMsg is added.
	 */
	private void sendPublishResultEvent(String event, ShareVideoInfo videoInfo, Throwable throwable, long elapsedTime) {
		final UTHitBuilders.UTHitBuilder builder = onPublishEvent(event, videoInfo);
		builder.setProperty(KEY_ELAPSED_TIME, "" + elapsedTime);
		if(throwable!=null) {
			builder.setProperty(KEY_ERROR_MSG, throwable.getMessage());
		}
		send(builder);
	}

	/**
	 * videoInfo must not be null. URL parameters are written first and the fixed keys after, so
	 * videoId, fileId and the other fields come after any same-named URL parameter. With the
	 * default page, an upload_cover-begin event is named Page_Taopai_upload_cover-begin.
	 */
	private UTHitBuilders.UTHitBuilder onPublishEvent(String name, ShareVideoInfo videoInfo) {
		final UTHitBuilders.UTHitBuilder builder;
		builder = onExposure(name);
		if (null != videoInfo.urlParams) {
			for (Map.Entry<String, String> param : videoInfo.urlParams.entrySet()) {
				builder.setProperty(param.getKey(), param.getValue());
			}
		}
		return builder.setProperty(KEY_VIDEO_ID, videoInfo.videoId)
			.setProperty(KEY_FILE_ID, videoInfo.fileId)
			.setProperty(KEY_SRC_SCENE, videoInfo.srcScene)
			.setProperty(KEY_TEMPLATE_ID, videoInfo.templateId)
			.setProperty(KEY_ITEM_ID, videoInfo.itemIds)
			.setProperty(KEY_BIZ_SCENE, videoInfo.bizScene)
			.setProperty(KEY_BIZ_CODE, videoInfo.mUploadVideoBizCode)
			.setProperty(KEY_BIZ_TYPE, videoInfo.mBizType)
			.setProperty(KEY_SESSION, videoInfo.session);
	}

	/**
	 * throwable must not be null, since the last branch calls getMessage. Upload task errors and
	 * other failures both get code 3, while cancellation gets 0 with message onCancel. For
	 * example, errorArg publish and a failure message timeout give publish : timeout.
	 */
	private void commitFailure(String monitorPoint, Throwable throwable, String errorArg) {
		final String errorCode;
		final String errorMsg;
		if (throwable instanceof UploaderTaskException) {
			errorCode = "3";
			final l error = ((UploaderTaskException) throwable).error;
			errorMsg = errorArg + " : " + error.code;
		} else if (throwable instanceof CancellationException) {
			errorCode = "0";
			errorMsg = "onCancel";
		} else {
			errorCode = "3";
			errorMsg = errorArg + " : " + throwable.getMessage();
		}
		sendFailureAlarm(monitorPoint, "", errorCode, errorMsg);
	}

	public void onImageUploadError(Throwable throwable, String errorArg) {
		sendExposure("image_upload-failed");
		commitFailure("Image_Upload", throwable, "");
	}

	public void onImageUploadSuccess(String key) {
		sendExposure("image_upload-succeed");
	}

	public void onPosterUploadError(ShareVideoInfo videoInfo, Throwable throwable, String errorArg) {
		// Elapsed time is measured from posterUploadStartTime, which onPosterUploadStart sets;
		// without that call the difference starts from whatever the field held before.
		sendPublishResultEvent("upload_cover-failed", videoInfo, throwable, now() - videoInfo.posterUploadStartTime);
		commitFailure("Image_Publish", throwable, "");
	}

	public void onPosterUploadStart(ShareVideoInfo videoInfo) {
		videoInfo.posterUploadStartTime = now();
		sendPublishStartEvent("upload_cover-begin", videoInfo);
	}

	public void onPosterUploadSuccess(ShareVideoInfo videoInfo) {
		sendPublishResultEvent("upload_cover-succeed", videoInfo, null, now() - videoInfo.posterUploadStartTime);
	}

	public void onPublishEnd(Publication publication, PublicationStatus status) {
	}

	public void onPublishError(ShareVideoInfo videoInfo, String errorArg, Throwable throwable) {
		// Unlike the upload errors, this passes the caller's errorArg on to the alarm message.
		sendPublishResultEvent("publish-failed", videoInfo, throwable, now() - videoInfo.publishStartTime);
		commitFailure("Publish", throwable, errorArg);
	}

	public void onPublishStart(Publication publication) {
	}

	/**
	 * Stamps publishStartTime, which onPublishSuccess and onPublishError subtract from now().
	 */
	public void onPublishStart(ShareVideoInfo videoInfo, String publishMode) {
		videoInfo.publishStartTime = now();
		sendPublishStartEvent("publish-begin", videoInfo);
	}

	public void onPublishSuccess(ShareVideoInfo videoInfo, String publishMode) {
		sendPublishResultEvent("publish-succeed", videoInfo, null, now() - videoInfo.publishStartTime);
	}

	public void onVideoUploadError(ShareVideoInfo videoInfo, Throwable throwable) {
		sendPublishResultEvent("upload_video-failed", videoInfo, throwable, now() - videoInfo.videoUploadStartTime);
		commitFailure("Video_Upload", throwable, "");
	}

	public void onVideoUploadStart(ShareVideoInfo videoInfo) {
		// Stamps videoUploadStartTime, which onVideoUploadSuccess and onVideoUploadError subtract
		// from now().
		videoInfo.videoUploadStartTime = now();
		sendPublishStartEvent("upload_video-begin", videoInfo);
	}

	public void onVideoUploadSuccess(ShareVideoInfo videoInfo) {
		sendPublishResultEvent("upload_video-succeed", videoInfo, null, now() - videoInfo.videoUploadStartTime);
	}
}
