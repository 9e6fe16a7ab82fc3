/*
 * Wraps one image request as an RxJava Single that succeeds with the value handed to onHappen.
 * Each job registers itself as the emitter's cancellable when it is constructed. fetch then sets
 * the job as success, failure and empty-URL listener, starts the request and keeps the returned
 * handle so cancel can stop it. fetch(b, File) and prefetch send local files through fetchUrl, and
 * prefetch releases a releasable cached drawable at once and keeps only completion.
 */
package com.taobao.taopai.reactive.android;

import android.graphics.drawable.BitmapDrawable;

import com.taobao.phenix.cache.memory.ReleasableCacheDrawable;
import com.taobao.phenix.g.c;
import com.taobao.phenix.g.b;
import com.taobao.phenix.g.g;
import com.taobao.phenix.request.d;

import io.reactivex.Completable;
import io.reactivex.functions.Cancellable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import java.io.File;
import java.io.IOException;

public class PhenixJob implements com.taobao.phenix.g.a.b<com.taobao.phenix.g.a.g>, Cancellable {

	private final SingleEmitter<com.taobao.phenix.g.a.g> emitter;

	/**
	 * Handle returned by startRequest; it stays null until fetch returns, and cancel does nothing
	 * while it is null.
	 */
	private g ticket;

	public PhenixJob(SingleEmitter<com.taobao.phenix.g.a.g> emitter) {
		this.emitter = emitter;
		this.emitter.setCancellable(this);
	}

	@Override
	public boolean onHappen(final com.taobao.phenix.g.a.g drawableTicket) {
		// Once the Single is disposed, no subscriber will take the result, so a releasable cached
		// drawable is released here instead; true is returned in both branches.
		if (!emitter.isDisposed()) {
			emitter.onSuccess(drawableTicket);
		}
		else {
			final BitmapDrawable drawable = drawableTicket.getDrawable();
			if (drawable instanceof ReleasableCacheDrawable) {
				final ReleasableCacheDrawable r = (ReleasableCacheDrawable)drawable;
				r.release();
			}
		}
		return true;
	}

	private boolean onFailure(final com.taobao.phenix.g.a.a httpTicket) {
		if (!emitter.isDisposed()) {
			// Only the result code reaches the subscriber, as the IOException message.
			emitter.onError(new IOException("" + httpTicket.getResultCode()));
		}
		return true;
	}

	@Override
	public void cancel() {
		final g ticket = this.ticket;
		if (null == ticket) {
			return;
		}
		ticket.cancel();
	}

	public static Single<com.taobao.phenix.g.a.g> fetchUrl(final b phenix, String src) {
		return Single.create(emitter -> {
			new PhenixJob(emitter).fetch(phenix.newUriRequest(src).setFadeIn(true));
		});
	}

	public static Single<com.taobao.phenix.g.a.g> fetch(final b phenix, File file) {
		return fetchUrl(phenix,d.wrapFile(file.getAbsolutePath()));
	}

	public static Completable prefetch(final b phenix, File file) {
		return fetch(phenix, file)
			.doOnSuccess(drawableTicket -> {
				final BitmapDrawable drawable = drawableTicket.getDrawable();
				if (drawable instanceof ReleasableCacheDrawable) {
					final ReleasableCacheDrawable r = (ReleasableCacheDrawable)drawable;
					r.release();
				}
			})
			.ignoreElement();
	}

	public g fetch(c builder) {
		// Both the empty-URL case and request failures are routed to onFailure.
		return this.ticket = builder
			.setSuccessListener(this)
			.a(this::onFailure) // failure listener
			.setEmptyUrlListener(this::onFailure)
			.startRequest();
	}

}
