/*
 * Connects upload callbacks to a suspended coroutine. Each of cancel, failure and success records
 * an outcome on the task through the static UploadTask2 helpers, then resumes the continuation
 * with false or true. Failure and success also measure the time since startTime. When GearManager
 * returns a StatReporter, they send a "umi_file_upload" click event with the result and that time.
 * Cancel sends no event. Pause, progress, resume, start and wait log the path and call the empty
 * adapter; progress also passes a fraction to the task.
 */
package com.taobao.tixel.gear.extern.upload;

import java.util.Map;

import com.taobao.tixel.gear.base.stat.StatReporter;
import com.taobao.tixel.gear.core.GearManager;
import com.taobao.tixel.gear.digest.GearLog;
import com.brinoro.core.e;
import com.brinoro.core.k;
import com.brinoro.core.l;
import kotlin.coroutines.Continuation;

public final class UploadFileListener extends UploadListenerAdapter {
	UploadFileListener(Continuation continuation, long startTime, UploadTask2 task, String tag, String path) {
		super();
		this.continuation = continuation;
		this.startTime = startTime;
		this.task = task;
		this.tag = tag;
		this.path = path;
	}

	@Override
	public void onCancel(k request) {
		// The error is set on the task before the continuation resumes, so it is already there
		// when the waiting coroutine continues.
		UploadTask2.onError(task, new Throwable("upload task cancel"));
		// Result is an inline class, so a success value is handed to resumeWith as it is
		continuation.resumeWith(false);
	}

	@Override
	public void onFailure(k request, l error) {
		GearLog.Companion.logd("GearUploadFileTask", "onFailure path[" + this.path + ']');
		// A null error still gives a message, "code[null] subcode[null] info[null]", because each
		// field is read only after a null check.
		Throwable failure = new Throwable("code[" + (error != null ? error.code : null) + "] subcode[" + (error != null ? error.subcode : null) + "] info[" + (error != null ? error.info : null) + ']');
		UploadTask2.onError(this.task, failure);
		this.continuation.resumeWith(false);
		// Uses float division, so 2500 ms gives 2.5 seconds.
		float elapsedSeconds = (float) (System.currentTimeMillis() - this.startTime) / 1000;
		StatReporter reporter = GearManager.INSTANCE.getCallback();
		if(reporter != null) {
		// result and time are put into the task's map before it is sent as the event args.
		Map<String, String> params = this.task.getMap();
		params.put("result", "failed");
		params.put("time", String.valueOf(elapsedSeconds));
		reporter.statClick("common_api", "api", "umi_file_upload", params);
		}

	}

	@Override
	public void onPause(k request) {
		GearLog.Companion.logd("GearUploadFileTask", "onPause path[" + this.path + ']');
		super.onPause(request);
	}

	@Override
	public void onProgress(k request, int progress) {
		super.onProgress(request, progress);
		// The progress is read as a percentage and scaled to a fraction: 45 becomes 0.45.
		UploadTask2.reportProgress(this.task, (float) progress / (float) 100);
		GearLog.Companion.logd("GearUploadFileTask", "onProgress[" + progress + "] path[" + this.path + ']');
	}

	@Override
	public void onResume(k request) {
		GearLog.Companion.logd("GearUploadFileTask", "onResume path[" + this.path + ']');
		super.onResume(request);
	}

	@Override
	public void onStart(k request) {
		GearLog.Companion.logd("GearUploadFileTask", "onStart path[" + this.path + ']');
		super.onStart(request);
	}

	@Override
	public void onSuccess(k request, e result) {
		GearLog.Companion.logd("GearUploadFileTask", "onSuccess path[" + this.path + ']');
		// A null result is set on the task as an error, so the log and resume below run after
		// either branch.
		if(result != null) {
		UploadTask2.onResult(this.task, result);
		GearLog.Companion.logd("GearUploadFileTask", "onSuccess setResult");
		} else {
		UploadTask2.onError(this.task, new Throwable("task result is null"));
		GearLog.Companion.logd("GearUploadFileTask", "onSuccess setThrowable");
		}

		// Logged after the branch above, so resultJson shows the result or error just set.
		GearLog.Companion.logd("GearUploadFileTask", "onSuccess result:" + this.task.resultJson());
		this.continuation.resumeWith(true);
		float elapsedSeconds = (float) (System.currentTimeMillis() - this.startTime) / 1000;
		StatReporter reporter = GearManager.INSTANCE.getCallback();
		if(reporter != null) {
		Map<String, String> params = this.task.getMap();
		params.put("result", "succeed");
		params.put("time", String.valueOf(elapsedSeconds));
		reporter.statClick("common_api", "api", "umi_file_upload", params);
		}

	}

	@Override
	public void onWait(k request) {
		GearLog.Companion.logd("GearUploadFileTask", "onWait path[" + this.path + ']');
		super.onWait(request);
	}

	final Continuation continuation;
	final long startTime;
	final UploadTask2 task;
	final String tag;
	final String path;
}
