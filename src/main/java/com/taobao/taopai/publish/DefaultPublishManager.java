/*
 * Keeps a client-side handle on the publishing service and turns its job callbacks into
 * per-publication status streams. Construction binds to ServiceHostService through Connection. The
 * bound PublishManagerService is cached in serviceSingle, so publish, cancel and remove calls wait
 * for the binding and then run on the main thread. Connection also registers itself as the
 * service's client and forwards each job update or finish into the BehaviorSubject stored under
 * that publication's id in subjects. createSimpleJob skips the bound service and the subjects
 * entirely.
 */
package com.taobao.taopai.publish;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.taobao.taopai.api.publish.MutablePublication;
import com.taobao.taopai.api.publish.Publication;
import com.taobao.taopai.api.publish.PublicationStatus;
import com.taobao.taopai.api.publish.PublishManager;
import com.taobao.taopai.business.ut.PublishModuleTracker;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.workspace.app.ServiceHostService;
import com.taobao.tixel.api.function.TixelConsumer;
import com.brinoro.core.i;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.HashMap;

public final
class DefaultPublishManager
	implements PublishManager
{
	private static final String TAG = "DefaultPublishManager";

	private final PublishModuleTracker tracker;

	private final Connection connection;

	/**
	 * cache() means bindService runs once for the first subscriber, and every later subscriber
	 * gets that same service instance replayed. Calls made before onServiceConnected are queued
	 * until it emits.
	 */
	private final Single<PublishManagerService> serviceSingle;

	/**
	 * Maps a publication id to its status subject. Entries are created on demand and never
	 * removed. Updates for an id with no entry are dropped.
	 */
	private final HashMap<String, BehaviorSubject<PublicationStatus>> subjects = new HashMap<>();

	@RestrictTo(RestrictTo.Scope.LIBRARY)
	public
	DefaultPublishManager(Context context, PublishModuleTracker tracker)
	{
		this.tracker = tracker;
		this.connection = new Connection(context);
		// Doing the subscription on the main thread makes the map lambdas below run there, both on
		// the first emission from onServiceConnected and on cached replays.
		this.serviceSingle = Single
			.create(this.connection)
			.subscribeOn(AndroidSchedulers.mainThread())
			.cache();
		// subscribe right away so the service gets bound
		this.serviceSingle.subscribe(this::consumeService, this::onError);
	}

	private
	void onError(Throwable e)
	{
	}

	private
	void consumeService(PublishManagerService service)
	{
	}

	/**
	 * The subject stays in the map after onComplete. A later subscriber to a completed
	 * BehaviorSubject gets only the completion, not this final status.
	 */
	private
	void doJobFinish(Publication publication, PublicationStatus job)
	{
		final String id = publication.getId();
		final BehaviorSubject<PublicationStatus> subject = this.subjects.get(id);
		if (null != subject) {
			subject.onNext(job);
			subject.onComplete();
		}
	}

	/**
	 * BehaviorSubject keeps the latest status, so a subscriber that attaches mid-job receives the
	 * current status first.
	 */
	private
	void doJobUpdate(Publication publication, PublicationStatus job)
	{
		final String id = publication.getId();
		final BehaviorSubject<PublicationStatus> subject = this.subjects.get(id);
		if (null != subject) {
			subject.onNext(job);
		}
	}

	/**
	 * Fire-and-forget: both the result and any error are discarded by the empty BiConsumer.
	 */
	public
	void cancelPublication(@NonNull String publicationId)
	{
		this.serviceSingle
			.map(service -> service.cancelPublication(publicationId))
			.subscribeOn(AndroidSchedulers.mainThread())
			.subscribe((x, e) -> {});
	}

	@Override
	public
	void close()
	{
		// Unregisters this manager as a client and unbinds. The subjects are left as they are.
		this.connection.close();
	}

	@Override
	public
	Observable<? extends PublicationStatus> createSimpleJob(@NonNull MutablePublication publication)
	{
		// Each subscription to the returned Observable starts a fresh upload in this process, with
		// callbacks posted to the main looper. No subject is registered, so status arrives only
		// through that Observable.
		final i uploaderManager = ServiceHostService.getUploaderManager();
		final Handler handler = new Handler(Looper.getMainLooper());
		return PublishManagerService.createJob(uploaderManager, publication, this.tracker, handler);
	}

	@Nullable
	public
	Observable<PublicationStatus> getPublicationStatusObservable(String id)
	{
		// Creating the subject lazily lets a caller subscribe by id before the publish Single has
		// emitted that id.
		BehaviorSubject<PublicationStatus> subject = this.subjects.get(id);
		if (null == subject) {
			subject = BehaviorSubject.create();
			this.subjects.put(id, subject);
		}
		return subject;
	}

	@NonNull
	public
	Single<Publication> publish(@NonNull TixelConsumer<MutablePublication> producer)
	{
		return this.serviceSingle
			.map(service -> {
				final Publication publication = service.publish(producer);
				// The subject is registered before the Single emits, so statuses reported from
				// here on are kept even if the caller subscribes later.
				getPublicationStatusObservable(publication.getId());

				return publication;
			})
			.subscribeOn(AndroidSchedulers.mainThread());
	}

	public
	void removePublication(@NonNull String publicationId)
	{
		// Fire-and-forget like cancelPublication; the id returned only satisfies map.
		this.serviceSingle
			.map(service -> {
				service.removePublication(publicationId);
				return publicationId;
			})
			.subscribeOn(AndroidSchedulers.mainThread())
			.subscribe((x, e) -> {});
	}

	/**
	 * Plays three roles: the ServiceConnection for the binding, the client that receives job
	 * callbacks, and the source of serviceSingle, whose subscribe starts the bind.
	 */
	private final
	class Connection
		implements
		ServiceConnection,
		PublishManagerService.Client,
		SingleOnSubscribe<PublishManagerService>
	{
		private final Context context;

		/**
		 * Set by subscribe and completed in onServiceConnected. Because of cache(), subscribe runs
		 * only once.
		 */
		private SingleEmitter<PublishManagerService> emitter;

		private PublishManagerService service;

		public
		Connection(Context context)
		{
			this.context = context;
		}

		public
		void close()
		{
			if (null != this.service) {
				this.service.removeClient(this);
				this.service = null;
			}
			// Unbinds even if the service never connected or was disconnected.
			this.context.unbindService(this);
		}

		@Override
		public
		void onJobFinish(Publication image, PublicationStatus job)
		{
			doJobFinish(image, job);
		}

		@Override
		public
		void onJobUpdate(Publication image, PublicationStatus job)
		{
			doJobUpdate(image, job);
		}

		@Override
		public
		void onServiceConnected(ComponentName name, IBinder service)
		{
			Log.d(TAG, "service connected " );

			// The cast only works if the bound service returns the PublishManagerService binder
			// itself, which requires a local binding in the same process.
			final PublishManagerService resolvedService = ((PublishManagerService)service);
			resolvedService.addClient(this);
			this.service = resolvedService;
			// Completing the emitter releases every queued map call in the manager.
			this.emitter.onSuccess(resolvedService);
		}

		@Override
		public
		void onServiceDisconnected(ComponentName name)
		{
			// Clearing the reference keeps close() from calling removeClient on a lost service.
			this.service = null;
		}

		@Override
		public
		void subscribe(SingleEmitter<PublishManagerService> emitter)
		{
			this.emitter = emitter;
			final Intent intent = new Intent(this.context, ServiceHostService.class);
			intent.setAction("com.taobao.taopai.ACTION_BIND_PUBLISH_MANAGER");
			// If bindService returns false, the exception thrown inside subscribe is routed by
			// Single.create to onError.
			if (! this.context.bindService(intent, this,
					Context.BIND_AUTO_CREATE | Context.BIND_ABOVE_CLIENT
						| Context.BIND_IMPORTANT | Context.BIND_ADJUST_WITH_ACTIVITY)) {
				throw new RuntimeException("service not connected");
			}
		}
	}
}
