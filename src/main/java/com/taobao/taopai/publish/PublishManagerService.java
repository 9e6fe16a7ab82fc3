/*
 * Acts as the binder object handed to bound clients and owns the publication jobs they start.
 * publish builds a MutablePublication through the caller's producer, validates it, stores the
 * resulting job under a random UUID id and starts it with this service as callback. Job callbacks
 * are then fanned out to the weakly held clients. Every mutating method must run on the thread
 * that constructed the service, checked by mutationGuard. The static createJob instead runs a
 * standalone job whose statuses flow through an Observable.
 */
package com.taobao.taopai.publish;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.taobao.taopai.api.publish.MutablePublication;
import com.taobao.taopai.api.publish.Publication;
import com.taobao.taopai.api.publish.PublicationStatus;
import com.taobao.taopai.business.ut.PublishModuleTracker;
import com.taobao.taopai.business.util.CollectionUtil;
import com.taobao.taopai.exception.CalledFromWrongThreadException;
import com.taobao.taopai.logging.Log;
import com.taobao.tixel.api.function.TixelConsumer;
import com.brinoro.core.i;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.io.Closeable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
@RestrictTo(RestrictTo.Scope.LIBRARY)
public
class PublishManagerService
	extends Binder
	implements JobCallback, Closeable
{
	private static final String TAG = "PublishManagerService";

	/**
	 * Filled by publish and emptied only by removePublication. cancelPublication leaves the entry
	 * in place.
	 */
	private final HashMap<String, UploaderPublicationJob> activeJobs = new HashMap<>();

	/**
	 * Weak references keep a client that is collected without calling removeClient from staying
	 * reachable; stale entries are pruned on add and remove.
	 */
	private final ArrayList<WeakReference<Client>> clients = new ArrayList<>();

	/**
	 * The no-arg Handler binds to the constructing thread's looper, so that thread must have one.
	 * It fixes the thread mutationGuard accepts and is where job callbacks are posted.
	 */
	private final Handler handler = new Handler();

	private final PublishModuleTracker tracker;

	private final i uploaderManager;

	public
	PublishManagerService(Context context, i uploaderManager, PublishModuleTracker tracker)
	{
		this.uploaderManager = uploaderManager;
		this.tracker = tracker;
	}

	/**
	 * Cold Observable: each subscription creates and starts a new job for the same publication and
	 * id. It skips sanityCheck and is not stored in activeJobs. Updates emit the mutable job
	 * object itself.
	 */
	static
	Observable<? extends PublicationStatus> createJob(
		i manager,
		MutablePublication producer,
		final PublishModuleTracker tracker,
		final Handler handler)
	{
		final String jobId = createJobId();
		UploaderPublication publication = new UploaderPublication(jobId, producer);
		return Observable.create(
			(ObservableEmitter<UploaderPublicationJob> emitter) -> {
				final UploaderPublicationJob activeJob = new UploaderPublicationJob(manager, publication);
				final JobCallback jobCallback = new JobCallback()
				{
					@Override
					public
					void onJobFinish(UploaderPublicationJob job)
					{
						tracker.onPublishEnd(job.getPublication(), job);
						emitter.onComplete();
					}

					@Override
					public
					void onJobUpdate(UploaderPublicationJob job)
					{
						emitter.onNext(job);
					}
				};
				activeJob.start(jobCallback, handler);
				// Disposing the subscription cancels the job's artifact uploads.
				emitter.setCancellable(activeJob::cancel);
			});
	}

	@NonNull
	private static
	String createJobId()
	{
		return UUID.randomUUID().toString();
	}

	private
	void mutationGuard()
	{
		if (Thread.currentThread() != this.handler.getLooper().getThread()) {
			throw new CalledFromWrongThreadException();
		}
	}

	private
	void removeStaleClients()
	{
		// Drops references whose client has been garbage collected.
		CollectionUtil.removeAll(this.clients, value -> null == value.get());
	}

	private static
	void sanityCheck(UploaderPublication state)
	{
		// Both a null and an empty bizScene fail here. In publish this happens before the job is
		// stored, tracked or started.
		if (TextUtils.isEmpty(state.getBizScene())) {
			throw new IllegalArgumentException("bizScene not set");
		}
	}

	public
	void addClient(@NonNull Client client)
	{
		mutationGuard();

		removeStaleClients();

		// check for duplicates
		if (null == CollectionUtil.findFirst(this.clients, value -> value.get() == client)) {
			this.clients.add(new WeakReference<>(client));
		}
	}

	@NonNull
	public
	String cancelPublication(@NonNull String publicationId)
	{
		mutationGuard();

		// An unknown id is ignored. The id is returned either way so callers can map over it.
		final UploaderPublicationJob publicationJob = this.activeJobs.get(publicationId);
		if (null != publicationJob) {
			publicationJob.cancel();
		}

		return publicationId;
	}

	@Override
	public
	void close()
	{
		mutationGuard();
	}

	@Nullable
	public
	Publication findPublication(@NonNull String publicationId)
	{
		mutationGuard();

		final UploaderPublicationJob publicationJob = this.activeJobs.get(publicationId);
		return null != publicationJob ? publicationJob.getPublication() : null;
	}

	@Override
	public
	void onJobFinish(UploaderPublicationJob activeJob)
	{
		// Tracks the end before notifying clients. Collected clients are skipped but not pruned
		// here.
		this.tracker.onPublishEnd(activeJob.getPublication(), activeJob);
		for (WeakReference<Client> client : this.clients) {
			Client hold = client.get();
			if (null != hold) {
				hold.onJobFinish(activeJob.getPublication(), activeJob);
			}
		}
	}

	@Override
	public
	void onJobUpdate(UploaderPublicationJob activeJob)
	{
		for (WeakReference<Client> client : this.clients) {
			Client hold = client.get();
			if (null != hold) {
				hold.onJobUpdate(activeJob.getPublication(), activeJob);
			}
		}
	}

	public
	Publication publish(TixelConsumer<MutablePublication> producer)
	{
		Log.d(TAG, "creating a new publish job");

		mutationGuard();

		final MutablePublication producerBuilder = new MutablePublication();
		// The producer fills a fresh builder; any exception it throws aborts publish before an id
		// is made.
		producer.accept(producerBuilder);

		final String jobId = createJobId();
		final UploaderPublication state = new UploaderPublication(jobId, producerBuilder);

		sanityCheck(state);

		final UploaderPublicationJob activeJob = new UploaderPublicationJob(this.uploaderManager, state);
		this.activeJobs.put(jobId, activeJob);

		// Tracking the start before start() ensures the tracker sees it before any end reported
		// through onJobFinish.
		this.tracker.onPublishStart(state);

		activeJob.start(this, this.handler);

		return state;
	}

	public
	void removeClient(@NonNull Client client)
	{
		mutationGuard();

		removeStaleClients();

		// Matches by identity, so only that exact client object is removed.
		CollectionUtil.removeFirst(this.clients, value -> value.get() == client);
	}

	public
	void removePublication(@NonNull String publicationId)
	{
		mutationGuard();

		// The entry is removed first, then the job is cancelled if it existed.
		final UploaderPublicationJob publicationJob = this.activeJobs.remove(publicationId);
		if (null != publicationJob) {
			publicationJob.cancel();
		}
	}

	interface
	Client
	{
		void onJobFinish(Publication image, PublicationStatus job);

		void onJobUpdate(Publication image, PublicationStatus job);
	}
}
