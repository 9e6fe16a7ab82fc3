package com.taobao.taopai.reactive.android;

import android.graphics.drawable.BitmapDrawable;

import com.taobao.phenix.cache.memory.ReleasableCacheDrawable;
import com.taobao.phenix.display.ImageRequestBuilder;
import com.taobao.phenix.display.Phenix;
import com.taobao.phenix.display.RequestHandle;
import com.taobao.phenix.request.result.DrawableTicket;
import com.taobao.phenix.request.result.HttpTicket;
import com.taobao.phenix.display.result.ResultListener;
import com.taobao.phenix.request.LoadRequest;

import io.reactivex.Completable;
import io.reactivex.functions.Cancellable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import java.io.File;
import java.io.IOException;

/**
 * Delivers one image request result to an emitter and cancels the request when the emitter is
 * disposed.
 */
public class PhenixJob implements ResultListener<DrawableTicket>, Cancellable {

	private final SingleEmitter<DrawableTicket> emitter;

	private RequestHandle ticket;

	public PhenixJob(SingleEmitter<DrawableTicket> emitter) {
		this.emitter = emitter;
		// Registered in the constructor, before fetch starts the request.
		this.emitter.setCancellable(this);
	}

	@Override
	public boolean onHappen(final DrawableTicket drawableTicket) {
		// A result arriving after disposal is not delivered, so a releasable cache drawable is
		// released here instead.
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

	private boolean onFailure(final HttpTicket httpTicket) {
		if (!emitter.isDisposed()) {
			// The message is the result code as decimal text.
			emitter.onError(new IOException("" + httpTicket.getResultCode()));
		}
		return true;
	}

	@Override
	public void cancel() {
		final RequestHandle ticket = this.ticket;
		// ticket stays null until fetch returns, so an earlier cancel does nothing.
		if (null == ticket) {
			return;
		}
		ticket.cancel();
	}

	public static Single<DrawableTicket> fetchUrl(final Phenix phenix, String src) {
		return Single.create(emitter -> {
			new PhenixJob(emitter).fetch(phenix.newUriRequest(src).setFadeIn(true));
		});
	}

	public static Single<DrawableTicket> fetch(final Phenix phenix, File file) {
		return fetchUrl(phenix,LoadRequest.wrapFile(file.getAbsolutePath()));
	}

	public static Completable prefetch(final Phenix phenix, File file) {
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

	public RequestHandle fetch(ImageRequestBuilder builder) {
		// Only the empty-URL case is routed to onFailure.
		return this.ticket = builder
			.setSuccessListener(this)
			.setEmptyUrlListener(this::onFailure)
			.startRequest();
	}

}
