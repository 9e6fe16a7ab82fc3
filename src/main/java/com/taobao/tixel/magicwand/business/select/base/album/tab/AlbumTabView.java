/*
 * Wraps the album grid together with an empty view and a loading view stacked above it. Each show
 * method makes one child visible and hides the other two, and the constructor starts by showing
 * the grid.
 */
package com.taobao.tixel.magicwand.business.select.base.album.tab;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.piuikit.common.SpacesItemDecoration;
import com.taobao.tixel.magicwand.common.view.widget.DefaultEmptyView;
import com.taobao.tixel.magicwand.common.view.widget.DefaultLoadingView;

public class AlbumTabView extends FrameLayout {

	private RecyclerView recyclerView;

	private DefaultEmptyView emptyView;

	private DefaultLoadingView loadingView;

	public AlbumTabView(Context context, RecyclerView.Adapter adapter) {
		super(context);
		setupRecyclerView(adapter);
		addEmptyView();
		addLoadingView();
		showContent();
	}

	private void addEmptyView() {
		emptyView = new DefaultEmptyView(getContext());
		emptyView.setRetryVisible(false);
		addView(emptyView, -1, -1);
	}

	private void addLoadingView() {
		loadingView = new DefaultLoadingView(getContext());
		addView(loadingView, -1, -1);
	}

	private void setupRecyclerView(RecyclerView.Adapter adapter) {
		recyclerView = new RecyclerView(getContext());
		// Three columns with 12dp spacing, matching the cell height that the adapter computes from
		// the screen width.
		recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
		recyclerView.addItemDecoration(new SpacesItemDecoration(3, ThemeConstants.dp12));
		recyclerView.setHasFixedSize(true);
		recyclerView.setClipToPadding(false);
		((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
		recyclerView.setAdapter(adapter);
		// The large bottom padding, with clipToPadding off, lets the last rows scroll up past the
		// bottom edge while items still draw into the padded area.
		recyclerView.setPadding(0, 0, 0, ThemeConstants.dimen167Dp);
		addView(recyclerView, -1, -1);
	}

	public void showContent() {
		recyclerView.setVisibility(VISIBLE);
		emptyView.setVisibility(GONE);
		loadingView.setVisibility(GONE);
	}

	public void showEmpty() {
		emptyView.setVisibility(VISIBLE);
		recyclerView.setVisibility(GONE);
		loadingView.setVisibility(GONE);
	}

	public void showLoading() {
		loadingView.setVisibility(VISIBLE);
		recyclerView.setVisibility(GONE);
		emptyView.setVisibility(GONE);
	}
}
