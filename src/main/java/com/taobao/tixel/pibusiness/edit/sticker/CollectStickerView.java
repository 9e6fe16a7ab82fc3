/*
 * Feed container for the favorite-sticker list that registers itself as its own ContentCreator.
 * The container asks it for the empty, error, loading and content views. The content is a
 * RecyclerView using the adapter from the constructor, laid out as a grid with the given span
 * count. Span sizes come from a CollectSpanSizeLookup built with this view, and spacing comes from
 * a StickerItemDecoration also built with this view. mRecyclerView is only set once
 * createContentView has run, so getRecyclerView and getSecondChildView depend on that call having
 * happened.
 */
package com.taobao.tixel.pibusiness.edit.sticker;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pibusiness.common.feed.feedview.ContentCreator;
import com.taobao.tixel.pibusiness.common.feed.feedview.FeedMultiContainer;
import com.taobao.tixel.pifoundation.util.style.UiStyles;
import com.taobao.tixel.piuikit.common.UiViewFactory;
import com.taobao.tixel.piuikit.widget.ItemLoadMore;

public class CollectStickerView extends FeedMultiContainer implements ContentCreator {

  RecyclerView         mRecyclerView;

  private RecyclerView.Adapter adapter;

  private int mSpanCount;

  public CollectStickerView(Context context, RecyclerView.Adapter adapter, int spanCount) {
    super(context);
    this.mSpanCount = spanCount;
    this.adapter = adapter;
    // Registers after the fields are set, since the create methods read the adapter and span
    // count.
    setContentCreator(this);
  }


  private void setupLayoutManager() {
    GridLayoutManager layoutManager = new GridLayoutManager(getContext(), mSpanCount);
    layoutManager.setSpanSizeLookup(new CollectSpanSizeLookup(this));
    mRecyclerView.setLayoutManager(layoutManager);
  }

  @Override
  public View createEmptyView() {
    TextView textView = UiViewFactory.impl.createSingleLineTextView(getContext(),
      UiStyles.colorHex74798D, 14);
    textView.setText(AppResources.StringRes.sticker_collect_empty);
    textView.setGravity(Gravity.CENTER);
    return textView;
  }

  @Override
  public View createErrorView() {
    TextView textView = UiViewFactory.impl.createSingleLineTextView(getContext(),
      UiStyles.colorHex74798D, 14);
    textView.setGravity(Gravity.CENTER);
    // The error state shows the same empty-state string as createEmptyView.
    textView.setText(AppResources.StringRes.sticker_collect_empty);
    return textView;
  }

  @Override
  public View createLoadingView() {
    return new ItemLoadMore(getContext());
  }

  @Override
  public View createContentView() {
    mRecyclerView = new RecyclerView(getContext());
    mRecyclerView.setHasFixedSize(true);
    mRecyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
    // The cast relies on the RecyclerView's default animator being a SimpleItemAnimator, which
    // DefaultItemAnimator is.
    SimpleItemAnimator itemAnimator = (SimpleItemAnimator) mRecyclerView.getItemAnimator();
    // Turning off change animations makes item updates redraw in place instead of cross-fading the
    // old and new holders.
    itemAnimator.setSupportsChangeAnimations(false);
    mRecyclerView.addItemDecoration(new StickerItemDecoration(this));
    mRecyclerView.setAdapter(adapter);
    // The grid manager is attached after the adapter, and only in this method, so no layout
    // manager exists before the content view is created.
    setupLayoutManager();
    return mRecyclerView;
  }

  public RecyclerView getRecyclerView() {
    return mRecyclerView;
  }

  public View getSecondChildView() {
    // Counts children currently attached to the RecyclerView, not adapter items. The result is
    // null until at least two views are laid out, and index 1 is the second visible child, not
    // adapter position 1.
    if (mRecyclerView.getChildCount() < 2){
      return null;
    } else {
      return mRecyclerView.getChildAt(1);
    }
  }
}
