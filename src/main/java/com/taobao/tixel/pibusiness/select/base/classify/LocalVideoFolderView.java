/*
 * Builds a vertical panel with a tappable title and, below it, a folder list that starts hidden.
 * Tapping the title toggles the list, swaps the arrow on the title between down and up, and
 * reports the new state to the listener; opening the list also sends an exposure event. The public
 * hide and show methods change visibility without telling the listener, so a caller must report
 * state changes itself, as the controller does. The adapter comes from the caller and is only
 * attached here.
 */
package com.taobao.tixel.pibusiness.select.base.classify;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pibusiness.common.track.TrackUtils;
import com.taobao.tixel.pifoundation.util.style.UiStyles;
import com.taobao.tixel.piuikit.common.UiViewFactory;

public class LocalVideoFolderView extends LinearLayout {

  private TextView mTitleTv;
  private RecyclerView recyclerView;
  private FolderSelectListener listener;

  public LocalVideoFolderView(Context context, PickVideoLocalFolderAdapter adapter,
                              FolderSelectListener listener) {
    super(context);
    this.listener = listener;
    initViews(adapter);
  }

  private void initViews(PickVideoLocalFolderAdapter adapter) {

    this.setOrientation(LinearLayout.VERTICAL);
    this.setGravity(Gravity.CENTER_HORIZONTAL);

    LinearLayout headlyt = new LinearLayout(getContext());
    headlyt.setOrientation(LinearLayout.HORIZONTAL);

    mTitleTv = UiViewFactory.createSingleLineTextView(getContext(), Color.WHITE, 16);
    mTitleTv.setText(getResources().getText(AppResources.StringRes2.recent_album_things));
    mTitleTv.setGravity(Gravity.CENTER_VERTICAL);
    mTitleTv.setCompoundDrawablePadding(UiStyles.dimen7dp);
    mTitleTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(AppResources.DrawableRes2.ic_album_arrow_down), null);
    mTitleTv.setOnClickListener(this::onTitleClicked);

    recyclerView = new RecyclerView(getContext());
    recyclerView.setBackgroundColor(Color.BLACK);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    // Fixed size tells RecyclerView that changes in the adapter's content do not change its own
    // size, so it can skip a full relayout when the rows change.
    recyclerView.setHasFixedSize(true);
    recyclerView.setAdapter(adapter);
    ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

    // The list starts GONE, so the first tap on the title takes the opening branch of
    // onTitleClicked.
    recyclerView.setVisibility(View.GONE);

    addView(mTitleTv, LayoutParams.WRAP_CONTENT, UiStyles.dp44);
    // The list is added after the title with MATCH_PARENT height, so it takes the space left below
    // the 44dp title.
    addView(recyclerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
  }

  private void onTitleClicked(View v) {
    // Open or closed is read from the list's visibility alone; no separate flag is kept, so
    // hideFolderList and showFolderList also change what the next tap does.
    if (recyclerView.getVisibility() == GONE) {
      recyclerView.setVisibility(View.VISIBLE);
      listener.onExpandedChanged(true);
      mTitleTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(AppResources.DrawableRes2.ic_album_arrow_up), null);

      TrackUtils.sendHomeExposure("recent_click",null);
    } else {
      recyclerView.setVisibility(View.GONE);
      listener.onExpandedChanged(false);
      mTitleTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(AppResources.DrawableRes2.ic_album_arrow_down), null);
    }
  }

  public boolean isFolderListShown() {
    return recyclerView.getVisibility() == View.VISIBLE;
  }

  /**
   * With the title gone, nothing in this view can be tapped to toggle the list, so only
   * hideFolderList and showFolderList change it.
   */
  public void hideTitle() {
    mTitleTv.setVisibility(GONE);
  }

  /**
   * Hides the list and puts back the down arrow. It does not call onExpandedChanged.
   */
  public void hideFolderList() {
    recyclerView.setVisibility(GONE);
    mTitleTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(AppResources.DrawableRes2.ic_album_arrow_down), null);
  }

  /**
   * Unlike the tap path, this leaves the arrow pointing down and sends no onExpandedChanged event.
   */
  public void showFolderList() {
    recyclerView.setVisibility(View.VISIBLE);
  }
}
