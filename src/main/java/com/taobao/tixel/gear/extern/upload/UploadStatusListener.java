/*
 * Wraps another d listener. On most events it first sets the UploadEntity's status and then
 * forwards the same call to the delegate, so the delegate already sees the new status. Start and
 * resume set progress 0, progress keeps the value reported, pause and success use the shared
 * instances, and failure wraps the error.
 */
package com.taobao.tixel.gear.extern.upload;

import com.brinoro.core.d;
import com.brinoro.core.e;
import com.brinoro.core.k;
import com.brinoro.core.l;

public final class UploadStatusListener implements d {

	UploadStatusListener(d delegate, UploadEntity uploadEntity) {
		this.delegate = delegate;
		this.uploadEntity = uploadEntity;
	}

	@Override
	public void onFailure(k request, l error) {
		uploadEntity.setUploadStatus(new FailedStatus(error));
		delegate.onFailure(request, error);
	}

	@Override
	public void onPause(k request) {
		uploadEntity.setUploadStatus(PausedStatus.PAUSED);
		delegate.onPause(request);
	}

	@Override
	public void onProgress(k request, int progress) {
		uploadEntity.setUploadStatus(new ProgressStatus(progress));
		delegate.onProgress(request, progress);
	}

	@Override
	public void onResume(k request) {
		// Resuming resets the status to progress 0 instead of keeping the last value; the next
		// onProgress replaces it.
		uploadEntity.setUploadStatus(new ProgressStatus(0));
		delegate.onResume(request);
	}

	@Override
	public void onStart(k request) {
		uploadEntity.setUploadStatus(new ProgressStatus(0));
		delegate.onStart(request);
	}

	@Override
	public void onSuccess(k request, e result) {
		uploadEntity.setUploadStatus(SucceededStatus.SUCCEEDED);
		delegate.onSuccess(request, result);
	}

	@Override
	public void onWait(k request) {
		// Wait and cancel only forward the call, so the entity keeps whatever status it had
		// before.
		delegate.onWait(request);
	}

	@Override
	public void onCancel(k request) {
		delegate.onCancel(request);
	}

	final d delegate;
	final UploadEntity uploadEntity;
}
