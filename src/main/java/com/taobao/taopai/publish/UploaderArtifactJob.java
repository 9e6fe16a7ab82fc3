/*
 * Tracks the upload of one artifact of a publication. Each upload callback records state,
 * progress, error or result in this object and reports to the parent UploaderPublicationJob.
 * Cancel, failure and success go to onArtifactJobFinish so the parent merges the states; wait,
 * start, resume, pause and progress go to onArtifactJobUpdate.
 */
package com.taobao.taopai.publish;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.api.publish.JobState;
import com.taobao.taopai.api.publish.PublicationArtifactStatus;
import com.taobao.taopai.api.publish.PublicationException;
import com.taobao.taopai.business.module.upload.UploadBizResult;
import com.taobao.taopai.business.module.upload.UploaderTask;
import com.brinoro.core.d;
import com.brinoro.core.e;
import com.brinoro.core.k;
import com.brinoro.core.l;

class UploaderArtifactJob implements PublicationArtifactStatus, d {
	/*
	100-连接云端失败
	200-准备阶段失败
	300-上传文件失败
	400-解析服务端返回值失败
	 */

	public static final String CODE_CONNECTION = "100";
	public static final String CODE_PREPARE = "200";
	public static final String CODE_SERVER = "300";
	public static final String CODE_DECODE = "400";
	public static final String ERROR_SERVER_FILE_TOO_LARGE = "20012";

	private final UploaderTask artifact;
	/**
	 * Position of this artifact in the publication's artifact list, assigned by the parent
	 * constructor.
	 */
	private final int index;
	@JobState
	private int state = 0;
	private int progress;
	private final UploaderPublicationJob parent;

	private PublicationException exception;
	private String fileId;
	private String fileUrl;

	public UploaderArtifactJob(int index, UploaderTask artifact, UploaderPublicationJob parent) {
		this.index = index;
		this.artifact = artifact;
		this.parent = parent;
	}

	public UploaderTask getArtifact() {
		return this.artifact;
	}

	@Override
	public PublicationException getException() {
		return this.exception;
	}

	@Override
	public String getFileId() {
		return this.fileId;
	}

	@Override
	public String getFileUrl() {
		return this.fileUrl;
	}

	@Override
	public int getIndex() {
		return this.index;
	}

	@Override
	public int getProgress() {
		return this.progress;
	}

	@JobState
	@Override
	public int getState() {
		return this.state;
	}

	@Override
	public void onCancel(k request) {
		// -2 is one of the three states the parent's isFinished treats as terminal.
		this.state = -2;

		this.parent.onArtifactJobFinish(this);
	}

	@Override
	public void onFailure(k request, l error) {
		this.state = -1;
		// Copies code, subcode and info from the error into the status exception.
		this.exception = new PublicationException(error.code, error.subcode, error.info);
		this.parent.onArtifactJobFinish(this);
	}

	@Override
	public void onPause(k request) {
		this.state = 3;
		this.parent.onArtifactJobUpdate(this);
	}

	@Override
	public void onProgress(k request, int value) {
		// Only progress changes here, but the parent still reports the whole job as state 2.
		this.progress = value;
		this.parent.onArtifactJobUpdate(this);
	}

	@Override
	public void onResume(k request) {
		this.state = 2;
		this.parent.onArtifactJobUpdate(this);
	}

	@Override
	public void onStart(k request) {
		this.state = 2;
		this.parent.onArtifactJobUpdate(this);
	}

	@Override
	public void onSuccess(k request, e result) {
		// The state is set to 1 before parsing, so the artifact counts as done even when fileId
		// cannot be read.
		this.state = 1;
		this.fileUrl = result.getFileUrl();
		String bizResult = result.getBizResult();
		if (bizResult != null) {
			UploadBizResult bizResultObject = null;
			try {
				// A null result, malformed JSON or a missing field all leave fileId null; parse
				// errors are swallowed.
				bizResultObject = JSON.parseObject(bizResult, UploadBizResult.class);
			} catch (Exception e) {
				// do nothing for error;
			}
			if (bizResultObject != null) {
				fileId = bizResultObject.mediaCloudFileId;
			}
		}
		this.parent.onArtifactJobFinish(this);
	}

	@Override
	public void onWait(k request) {
		this.state = 0;
		this.parent.onArtifactJobUpdate(this);
	}
}
