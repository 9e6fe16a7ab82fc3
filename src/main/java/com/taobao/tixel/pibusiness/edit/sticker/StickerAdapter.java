/*
 * Grid adapter for one sticker category, driven by the inherited mList. The list passed to the
 * constructor supplies each row's type and material. Type 0 rows are square sticker cells, type
 * 10000 rows are full-width tip text, and type 4 rows host a RecentView. Every recent row shares
 * one RecentAdapter, created over the separate items list. setItems refills that separate list,
 * and refreshRecent and addRecent forward to the recent adapter.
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
import com.taobao.tixel.pibusiness.edit.recent.RecentAdapter;
import com.taobao.tixel.pibusiness.edit.recent.RecentView;
import com.taobao.tixel.pibusiness.material.MaterialItemCallback;
import com.taobao.tixel.pifoundation.util.style.UiStyles;
import com.taobao.tixel.pimarvel.model.goodsticker.StickerMaterial2;
import com.taobao.tixel.piuikit.common.CommonDataAdapter;
import com.taobao.tixel.piuikit.common.CommonViewHolder;
import com.taobao.tixel.piuikit.common.UiViewFactory;

import java.util.ArrayList;
import java.util.List;

public class StickerAdapter extends CommonDataAdapter<StickerMaterial2> {

  private List<StickerMaterial2> items = new ArrayList<>();

  private MaterialItemCallback<StickerMaterial2> selectionListener;

  private RecentAdapter recentAdapter;

  private int mSize;

  public StickerAdapter(List<StickerMaterial2> items,
        MaterialItemCallback<StickerMaterial2> callback) {
    // The constructor's list becomes mList, which drives the view types and binding. It is a
    // different list from the items field given to the recent adapter.
    this.mList = items;
    this.selectionListener = callback;
    mSize = (UiStyles.screenWidth - UiStyles.dp12 * 5) / 4;
    // Created once, so every recent row bound later shows the same adapter and its current state.
    recentAdapter = new RecentAdapter(this.items, this.selectionListener);
  }

  public void refreshRecent() {
    recentAdapter.clearCurrent();
  }

  public void setItems(List<StickerMaterial2> items) {
    // Clears and refills in place instead of reassigning, so the list object handed to
    // RecentAdapter in the constructor stays the same reference.
    this.items.clear();
    this.items.addAll(items);
    notifyDataSetChanged();
  }

  public void addRecent(StickerMaterial2 material) {
    recentAdapter.setCurrent(material);
  }

  @Override
  public int getItemViewType(int position) {
    // Each row's type is read from the material's mType, so tip and recent rows must also appear
    // in mList as entries with those types.
    return mList.get(position).mType;
  }


  public int getSpanSize(int position) {
    int type = getItemViewType(position);
    // Tip (10000) and recent (4) rows take all four spans, for example a full row above the square
    // cells. Sticker cells take one span each.
    return type == 10000 || type == 4 ? 4 : 1;
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    if (holder instanceof CommonViewHolder) {
      CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
      int type = getItemViewType(position);
      switch (type) {
        case 0:
          StickerItemView stickerItemView = (StickerItemView) commonViewHolder.itemView;
          stickerItemView.bind(mList.get(position));
          break;
        case 4:
          ((RecentView) commonViewHolder.itemView).setAdapter(recentAdapter);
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
        view.setLayoutParams(new ViewGroup.LayoutParams(mSize, mSize));
        break;
      case 10000:
        TextView textView = UiViewFactory.impl.createSingleLineTextView(parent.getContext(),
          UiStyles.colorHex74798D, 14);
        textView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
          UiStyles.dp60));
        textView.setGravity(Gravity.CENTER);
        textView.setText(AppResources.StringRes.sticker_collect_tip);
        view = textView;
        break;
      case 4:
        view = new RecentView(parent.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
          UiStyles.dp60));
        break;
      default:
        break;
    }
    return new CommonViewHolder(view);
  }
}
