/*
 * Shows the favorite-sticker feed as a grid, taking both the item count and the items from a
 * FeedDataSource. Each position's view type decides which view is built. Type 0 is a square
 * sticker cell that is bound to its material and reports selection through the callback. Type 3 is
 * a full-width tip row. The final position always gets the load-more footer type, whatever item
 * sits there. getSpanSize lets a grid layout widen type 3 rows to four spans.
 */
package com.taobao.tixel.pibusiness.edit.sticker;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pibusiness.common.feed.loader.FeedDataSource;
import com.taobao.tixel.pibusiness.material.MaterialItemCallback;
import com.taobao.tixel.pifoundation.util.style.ScreenUtil;
import com.taobao.tixel.pifoundation.util.style.UiStyles;
import com.taobao.tixel.pimarvel.model.goodsticker.StickerMaterial2;
import com.taobao.tixel.piuikit.common.CommonDataAdapter;
import com.taobao.tixel.piuikit.common.CommonViewHolder;
import com.taobao.tixel.piuikit.common.UiViewFactory;
import com.taobao.tixel.piuikit.widget.ItemLoadMore;

public class CollectStickerAdapter extends CommonDataAdapter<StickerMaterial2> {

  private final FeedDataSource<StickerMaterial2> feedSource;

  private MaterialItemCallback<StickerMaterial2> selectionListener;

  private int                             mSize;

  public CollectStickerAdapter(FeedDataSource<StickerMaterial2> source,
        MaterialItemCallback<StickerMaterial2> callback) {
    this.feedSource = source;
    this.selectionListener = callback;
    // Four square cells share the width left after five 12dp gaps (two edges and three between
    // columns). If screenWidth were 1080 px and dp12 were 36 px, each cell would be (1080 - 180) /
    // 4 = 225 px.
    mSize = (UiStyles.screenWidth - UiStyles.dp12 * 5) / 4;
  }

  @Override
  public int getItemCount() {
    // The count comes wholly from the data source, so the footer uses one of the source's own
    // positions rather than an extra row added here.
    return feedSource.getTotalCount();
  }

  @Override
  public int getItemViewType(int position) {
    // the last position is reserved for the load-more footer
    if (position == getItemCount() - 1) {
      // This 10000 must match the footer case in onCreateViewHolder. With a count of 1, position 0
      // is the footer and no sticker is shown.
      return 10000;
    } else {
      return feedSource.getItem(position).mType;
    }
  }
  public int getSpanSize(int position) {
    int type = getItemViewType(position);
    // Only tip rows fill the four-column row; every other type, the footer included, takes one
    // span.
    return type == 3? 4 : 1;
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    if (holder instanceof CommonViewHolder) {
      CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
      int type = getItemViewType(position);
      // Only type 0 needs binding per position, because the tip and footer views get their fixed
      // content when they are created.
      switch (type) {
        case 0:
          StickerItemView stickerItemView = (StickerItemView) commonViewHolder.itemView;
          stickerItemView.bind(feedSource.getItem(position));
          break;
        default:
          break;
      }
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = null;
    switch (viewType) {
      case 0:
        view = new StickerItemView(parent.getContext(), false, selectionListener);
        // Every sticker cell gets the same mSize by mSize square computed once in the constructor.
        view.setLayoutParams(new ViewGroup.LayoutParams(mSize, mSize));
        break;
      case 3:
        TextView textView = UiViewFactory.impl.createSingleLineTextView(parent.getContext(),
          UiStyles.colorHex74798D, 14);
        textView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
          UiStyles.dp60));
        textView.setGravity(Gravity.CENTER);
        textView.setText(AppResources.StringRes.sticker_collect_tip);
        view = textView;
        break;

      case 10000:
        view = new ItemLoadMore(parent.getContext());
        // The footer width comes from ScreenUtil rather than the parent or UiStyles.
        view.setLayoutParams(
          new ViewGroup.LayoutParams(ScreenUtil.getScreenWidth(),
            UiStyles.dimen48dp));
        break;
      default:
        break;
    }
    return new CommonViewHolder(view);
  }
}
