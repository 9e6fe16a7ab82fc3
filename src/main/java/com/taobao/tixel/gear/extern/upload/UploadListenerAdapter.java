/*
 * Empty implementation of every callback of d, so subclasses override only the events they use.
 * UploadFileListener calls super into these empty bodies for pause, progress, resume, start and
 * wait.
 */
package com.taobao.tixel.gear.extern.upload;

import com.brinoro.core.d;
import com.brinoro.core.e;
import com.brinoro.core.k;
import com.brinoro.core.l;

public class UploadListenerAdapter implements d {
	public UploadListenerAdapter() {
	}

	@Override
	public void onFailure(k request, l error) {

	}

	@Override
	public void onPause(k request) {

	}

	@Override
	public void onProgress(k request, int progress) {

	}

	@Override
	public void onResume(k request) {

	}

	@Override
	public void onStart(k request) {

	}

	@Override
	public void onSuccess(k request, e result) {

	}

	@Override
	public void onWait(k request) {

	}

	@Override
	public void onCancel(k request) {

	}
}
