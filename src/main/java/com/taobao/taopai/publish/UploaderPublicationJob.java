/*
 * Merges the per-artifact uploads of one UploaderPublication into a single PublicationStatus. The
 * constructor creates one UploaderArtifactJob per artifact. start hands each one, with its
 * artifact and the handler, to uploaderManager.a, and cancel passes each artifact to
 * uploaderManager.b. Artifact callbacks recompute or overwrite the job state and forward to the
 * one JobCallback set by start.
 */
package com.taobao.taopai.publish;

import android.os.Handler;

import com.taobao.taopai.api.publish.JobState;
import com.taobao.taopai.api.publish.PublicationException;
import com.taobao.taopai.api.publish.PublicationStatus;
import com.taobao.taopai.business.module.upload.UploaderTask;
import com.brinoro.core.i;

import io.reactivex.functions.Cancellable;

import java.util.Arrays;
import java.util.List;

class UploaderPublicationJob
	implements PublicationStatus, Cancellable
{
	private static final String TAG = "UploaderPublicationJob";

	public static
	boolean isFinished(@JobState int state)
	{
		// Cancelled (-2), failed (-1) and succeeded (1) are terminal.
		return -2 == state || -1 == state || 1 == state;
	}

	private final UploaderPublication publication;

	private final List<UploaderArtifactJob> artifactJobs;

	private final i uploaderManager;

	/**
	 * Set once by start; artifact callbacks dereference it, so they must not arrive before start.
	 */
	private JobCallback callback;

	@JobState
	private int state = 0;

	public
	UploaderPublicationJob(i uploaderManager, UploaderPublication publication)
	{
		this.uploaderManager = uploaderManager;
		this.publication = publication;
		List<UploaderTask> artifacts = publication.getArtifacts();
		UploaderArtifactJob[] artifactsJobs = new UploaderArtifactJob[artifacts.size()];
		for (int i = 0; i < artifactsJobs.length; ++i) {
			artifactsJobs[i] = new UploaderArtifactJob(i, artifacts.get(i), this);
		}
		// Arrays.asList gives a fixed-size list in artifact index order.
		this.artifactJobs = Arrays.asList(artifactsJobs);
	}

	@JobState
	private
	int getMergedJobState()
	{
		// Example with three artifacts in states 1, -1 and 2: running is 1, so the job is 2. Once
		// the last one succeeds (1, -1, 1), running plus pending is 0, cancel is 0 and fail is 1,
		// so the result is -1. Cancel outranks failure. Paused (3) counts as running, and unknown
		// values are ignored. An empty list yields 1.
		int pending = 0;
		int running = 0;
		int cancel = 0;
		int fail = 0;
		for (UploaderArtifactJob artifactJob : this.artifactJobs) {
			int jobState = artifactJob.getState();
			switch (jobState) {
				case -2:
					++cancel;
					break;
				case -1:
					++fail;
					break;
				case 1:
					break;
				case 3:
				case 2:
					++running;
					break;
				case 0:
					++pending;
					break;
			}
		}

		if (0 == running + pending) {
			if (0 < cancel) {
				return -2;
			} else if (0 < fail) {
				return -1;
			} else {
				return 1;
			}
		}
		// The result is 0 only if no artifact has started. A mix of pending and finished artifacts
		// yields 2.
		if (pending == this.artifactJobs.size()) {
			return 0;
		} else {
			return 2;
		}
	}

	@Override
	public
	void cancel()
	{
		for(UploaderArtifactJob artifactJob :this.artifactJobs) {
			this.uploaderManager.b(artifactJob.getArtifact());
		}
	}

	@Override
	public
	List<UploaderArtifactJob> getArtifacts()
	{
		return this.artifactJobs;
	}

	@Override
	public
	PublicationException getException()
	{
		// Returns the first exception in index order, or null if no artifact has failed.
		for (UploaderArtifactJob artifactJob : this.artifactJobs) {
			PublicationException e = artifactJob.getException();
			if (null != e) {
				return e;
			}
		}
		return null;
	}

	@Override
	public
	String getId()
	{
		return this.publication.getId();
	}

	public
	UploaderPublication getPublication()
	{
		return this.publication;
	}

	@Override
	public
	int getState()
	{
		return this.state;
	}

	void
	onArtifactJobFinish(UploaderArtifactJob artifactJob)
	{
		this.state = getMergedJobState();
		// The update is always sent before the finish, so callers see the terminal state in both
		// callbacks.
		this.callback.onJobUpdate(this);
		if (isFinished(this.state)) {
			this.callback.onJobFinish(this);
		}
	}

	void
	onArtifactJobUpdate(UploaderArtifactJob artifactJob)
	{
		// Sets 2 without merging, so a wait or pause still reports the whole job as running.
		this.state = 2;
		this.callback.onJobUpdate(this);
	}

	public
	void start(JobCallback callback, Handler handler)
	{
		// A second start throws IllegalStateException, so each job can start at most once.
		if (null != this.callback) {
			throw new IllegalStateException();
		}
		this.callback = callback;
		for (UploaderArtifactJob artifactJob : this.artifactJobs) {
			this.uploaderManager.a(artifactJob.getArtifact(), artifactJob, handler);
		}
	}
}
