/*
 * Leaf node for one sticker item. Its PasterItemBean metadata is updated in place as the URL and
 * the archive are resolved, and it starts with only the metadata bit set. If a zip URL is already
 * known, doLoadUrl only looks up the cached archive path; otherwise it requests the content URL
 * from the data service. When a cached file is found, content is marked present, so a later
 * loadContent returns without downloading. doLoadContent adds the archive to the cache and stores
 * the resulting file as zipPath.
 */
package com.taobao.taopai.dlc;

import androidx.annotation.NonNull;

import com.taobao.taopai.business.request.paster.MaterialContent;
import com.taobao.taopai.business.request.paster.PasterItemBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;

public class ContentItem extends AbstractContentNode {
	private final PasterItemBean metadata;
	private final int type;

	public ContentItem(final DownloadableContentCatalog catalog, @NonNull final PasterItemBean metadata) {
		super(catalog, STATE_ITEM_INIT);
		this.metadata = metadata;
		// This value is passed as the type key to every cache call for this item.
		this.type = 9;
	}

	@Override
	protected Disposable doLoadUrl() {
		// A null or empty zipUrl falls through to the data-service request.
		if (null != metadata.zipUrl && !"".equals(metadata.zipUrl)) {
			// pass out the embedded metadata directly
			return Observable.create((ObservableOnSubscribe<PasterItemBean>) emitter -> {
				// The cache lookup runs on the io scheduler, and the result is handled on the
				// Android main thread.
				metadata.zipPath = catalog.getCache().getCachedPath(type, metadata.tid, metadata.zipUrl);
				emitter.onNext(metadata);
			})
			.subscribeOn(io.reactivex.schedulers.Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(any -> {
				onLoadUrlResult(true, null);
				if (null != metadata.zipPath) {
					onLoadContentResult(true, null);
				}
			});
		}
		else {
			return catalog.getDataService()
					.getVideoMaterialContentParsed(metadata.tid)
					.subscribe((response, throwable) -> onContentUrlResult(response, throwable));
		}
	}

	@Override
	protected Disposable doLoadContent() {
		return catalog.getCache()
				.addArchiveToCache(type, metadata.tid, metadata.zipUrl)
				.subscribe((file, throwable) -> onContentResult(file, throwable));
	}

	@Override
	public String getName() {
		return metadata.name;
	}

	@Override
	public long getRuntimeId() {
		// The id is derived from tid's hash, so equal tids always give equal ids, but different
		// tids may collide.
		return metadata.tid.hashCode();
	}

	public PasterItemBean getMetadata() {
		return metadata;
	}

	private void onContentResult(final File file, final Throwable throwable) {
		boolean b = false;

		if (null != file) {
			metadata.zipPath = file;

			b = true;
		}
		// An error is reported only when no file came back; a successful result clears the last
		// error.
		onLoadContentResult(b, b ? null : throwable);
	}

	private void onContentUrlResult(final MaterialContent response, final Throwable throwable) {
		if (null != response) {
			metadata.zipUrl = response.downloadUrl;
			metadata.itemId = response.itemId;
			metadata.itemName = response.itemName;
			metadata.itemMainUrl = response.itemMainUrl;

			if (null != metadata.zipUrl) {
				metadata.zipPath = catalog.getCache().getCachedPath(type, metadata.tid, metadata.zipUrl);
			}
		}

		// The URL bit is set whenever any response arrives, even if its downloadUrl is null.
		onLoadUrlResult(null != response, throwable);

		// If a cached archive path has been resolved, content is marked present without a
		// download.
		if (null != metadata.zipPath) {
			onLoadContentResult(true, null);
		}
	}

}
