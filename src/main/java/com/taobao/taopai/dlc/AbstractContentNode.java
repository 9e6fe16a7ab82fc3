/*
 * Base class for nodes in a downloadable-content tree. A bit mask records whether the node has
 * metadata, a URL and downloaded content, and the class also tracks the in-flight loads and the
 * last error. Subclasses start the actual work in doLoadUrl and doLoadContent, then report back
 * through onLoadUrlResult and onLoadContentResult. Those methods clear the pending handle, store
 * the error and notify both data-binding observers and the parent, which receives the child's
 * index. Content loading does nothing until the URL bit is set.
 */
package com.taobao.taopai.dlc;

import androidx.annotation.Nullable;
import androidx.databinding.BaseObservable;
import androidx.databinding.ObservableList;

import io.reactivex.disposables.Disposable;

abstract class AbstractContentNode extends BaseObservable implements ContentNode {
	static final int STATE_ITEM_INIT = 0x01;
	/**
	 * 0x03 is metadata plus URL, so directories can load their content straight away, while items
	 * (0x01) must resolve a URL first.
	 */
	static final int STATE_DIRECTORY_INIT = 0x03;
	static final int STATE_BIT_HAS_METADATA = 0x01;
	static final int STATE_BIT_HAS_URL = 0x02;
	static final int STATE_BIT_HAS_CONTENT = 0x04;

	protected final DownloadableContentCatalog catalog;
	private AbstractContentNode parentNode;
	private int index;
	private int state;
	private Disposable pendingContent;
	private Disposable pendingUrl;
	private Throwable lastError;

	public AbstractContentNode(final DownloadableContentCatalog catalog, final int state) {
		this.catalog = catalog;
		this.state = state;
	}

	/**
	 * Does nothing by default; directories override it to refresh the child's slot.
	 */
	void notifyChildChanged(ContentNode child, int index) {

	}

	@Override
	public ObservableList<? extends ContentNode> getChildNodes() {
		return null;
	}

	@Override
	public final boolean hasContent() {
		return 0 != (state & STATE_BIT_HAS_CONTENT);
	}

	@Nullable
	protected Disposable doLoadUrl() {
		return null;
	}

	@Nullable
	protected Disposable doLoadContent() {
		return null;
	}

	private void doNotifyChanged() {
		if (null != parentNode) {
			parentNode.notifyChildChanged(this, index);
		}

		notifyChange();
	}

	/**
	 * A failure never clears a bit that was already set; it only records the throwable.
	 */
	protected void onLoadContentResult(final boolean success, final Throwable throwable) {
		if (success) {
			state |= STATE_BIT_HAS_CONTENT;
		}
		pendingContent = null;
		// The error is always overwritten, even with null, so hasError reflects only the latest
		// result.
		lastError = throwable;

		doNotifyChanged();
	}

	protected void onLoadUrlResult(final boolean b, final Throwable throwable) {
		if (b) {
			state |= STATE_BIT_HAS_URL;
		}
		pendingUrl = null;
		lastError = throwable;

		doNotifyChanged();
	}

	public final boolean hasError() {
		return null != lastError;
	}

	public boolean isLoading() {
		return null != pendingUrl || null != pendingContent;
	}

	@Override
	public final void loadContent() {
		if (null != pendingContent) {
			return;
		}
		// Loading stops early if a load is already pending or the content is already present, so
		// repeated calls start at most one load.
		if (0 != (state & STATE_BIT_HAS_CONTENT)) {
			return;
		}
		if (0 == (state & STATE_BIT_HAS_URL)) {
			return;
		}

		lastError = null;

		// The default implementation returns null, so isLoading stays false unless a subclass
		// returns a Disposable.
		pendingContent = doLoadContent();

		// Observers are notified here so they can see the loading state; loadUrl below sends no
		// such notification when it starts.
		doNotifyChanged();
	}

	public final void loadUrl() {
		if (null != pendingUrl) {
			return;
		}
		if (0 != (state & STATE_BIT_HAS_URL)) {
			return;
		}

		lastError = null;

		pendingUrl = doLoadUrl();
	}

	/**
	 * The index must match this node's position in the parent's child list, because
	 * notifyChildChanged uses it to address the slot.
	 */
	void setParentNode(final AbstractContentNode parent, final int index) {
		parentNode = parent;
		this.index = index;
	}
}
