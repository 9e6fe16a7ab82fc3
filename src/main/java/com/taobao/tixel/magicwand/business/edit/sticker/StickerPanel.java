/*
 * Presenter for one sticker category page that ties a StickerView and StickerAdapter to the list
 * mList. Entering scope loads the category's materials through MaterialRequest, and
 * StickerListCallback fills mList, adds recents and asks the favorite center which items are
 * collected. A click downloads the item through StickerDownloadCallback, which notifies
 * selectListener and onStickerUsed. A long click toggles a favorite. Favorite-center callbacks,
 * registered between onCreate and onDestroy, update the matching rows.
 */
package com.taobao.tixel.magicwand.business.edit.sticker;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;

import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.BaseData;
import com.taobao.tixel.magicwand.business.edit.EditTracker;
import com.taobao.tixel.magicwand.business.edit.material.MaterialItemCallback;
import com.taobao.tixel.magicwand.business.edit.material.MaterialRequest;
import com.taobao.tixel.magicwand.business.edit.recent.RecentHistory;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.model.favorite.IMaterialFavoriteDataCenter;
import com.taobao.tixel.magicwand.common.utils.HapticUtils;
import com.taobao.tixel.magicwand.common.utils.ListUtils;
import com.taobao.tixel.magicwand.common.utils.ResourceUtils;
import com.taobao.tixel.magicwand.common.view.widget.TipPopupWindow;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.util.ToastUtils;
import com.taobao.tixel.util.storage.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * 面板消息处理层，负责：
 * - 响应收藏和素材下载
 */
public class StickerPanel extends BasePresenter2 implements MaterialItemCallback,
    IMaterialFavoriteDataCenter.MaterialListener {

  StickerView stickerView;

  StickerAdapter adapter;

  StickerCallbacks.StickerSelectionCallback selectListener;
  /**
   * When true, each list load puts the recent stickers ahead of the category items.
   */
  boolean showRecent;
  /**
   * Handed to the adapter at construction and rebuilt by StickerListCallback, which then notifies
   * the adapter.
   */
  List<StickerData> mList = new ArrayList<>();
  /**
   * 当前分类信息
   */
  private MaterialCategoryBean category;
  private RecentHistory recentStore;
  /**
   * 控制加载中状态
   */
  boolean canLoad = true;
  private MaterialRequest materialRepository;
  private final IMaterialFavoriteDataCenter favoriteCenter;

  public StickerPanel(Context context, boolean showRecent,
      MaterialCategoryBean category,
      RecentHistory recentStore,
      IMaterialFavoriteDataCenter favoriteCenter,
      StickerCallbacks.StickerSelectionCallback selistener) {
    super(context);
    this.selectListener = selistener;
    this.showRecent = showRecent;
    this.category = category;
    this.recentStore = recentStore;
    this.favoriteCenter = favoriteCenter;
    materialRepository = new MaterialRequest(mContext);
    adapter = new StickerAdapter(mList, this);
    stickerView = new StickerView(context, adapter, 4);
  }

  /**
   * 将item置于下载的loading状态
   */
  void setItemLoading(StickerData info, boolean isLoading) {
    adapter.setLoading(info, isLoading);
  }

  /**
   * 加载贴纸
   */
  private void loadStickers() {
    // 显示加载中
    stickerView.showLoadingView();
    // Cleared before the request so repeated onEnterScope calls don't start a second load. Only
    // the failure paths set it back, so after a successful load the page is not reloaded.
    canLoad = false;
    materialRepository.loadMaterialList(0, 1000, category.getCategoryId(), 2,
        new StickerListCallback(this));
  }

  /**
   * 添加最近使用
   */
  final void addRecentStickers() {
    // Does nothing when the history is empty. Otherwise it puts one type-4 placeholder at the
    // front of mList unless one is already there. The adapter gets a separate list: a type-3
    // header, then one type-4 item per recent material.
    List<MaterialDetail> list = recentStore.getList();
    if (!list.isEmpty()) {
      if (mList.isEmpty() || mList.get(0).mType != 4) {
        StickerData info = new StickerData();
        info.mType = 4;
        mList.add(0, info);
      }

      List<StickerData> recentList = new ArrayList<>();
      StickerData recent = new StickerData();
      recent.mType = 3;
      recentList.add(recent);
      for (MaterialDetail info : list) {
        StickerData stickerInfo = new StickerData();
        stickerInfo.mMaterialDetail = info;
        stickerInfo.mType = 4;
        recentList.add(stickerInfo);
      }
      adapter.setRecentData(recentList);
    }
  }

  /**
   * 首次加载素材后弹出提示收藏用法（仅在加载素材后调用）
   */
  final void scheduleCollectTip() {
    // The preference defaults to true and is cleared before the tip is posted, so the tip shows at
    // most once while the flag stays cleared. Display waits 500 ms.
    boolean shouldShowCollectTip = PrefsHelper
        .getBoolean(mContext, "need_show_collect_bubble_tip", Boolean.valueOf(true));
    if (!shouldShowCollectTip) {
      return;
    }

    PrefsHelper.putBoolean(mContext, "need_show_collect_bubble_tip", false);

    stickerView.postDelayed(this::showCollectTip, 500);
  }

  private void showCollectTip() {
    TipPopupWindow tip = new TipPopupWindow(mContext);
    tip.setText("\ud83d\udc47" + ResourceUtils.getString(R.string.collect_bubble_tip));
    tip.setOffsetY(ThemeConstants.dimen34Dp);
    // Anchors the tip to the view's second child, shifted by the theme's 34dp dimension.
    tip.showAt(stickerView.getSecondChildView());
  }

  /**
   * 加载素材收藏状态
   */
  final void checkFavorites(List<MaterialDetail> materialList) {
    if (ListUtils.isEmpty(materialList)) {
      return;
    }

    // Ids are sent as the string form of each tid, and the favorite center answers with the
    // collected materials through applyFavoriteStatus.
    List<String> materialIds = new ArrayList<>();
    for (MaterialDetail material : materialList) {
      materialIds.add(String.valueOf(material.getTid()));
    }

    favoriteCenter.queryFavoriteVideos(materialIds, this::applyFavoriteStatus);
  }

  private Unit applyFavoriteStatus(List<? extends MaterialDetail> materialList) {
    if (ListUtils.isEmpty(materialList)) {
      return null;
    }

    // Indexes collected materials by tid so each row needs one lookup. Rows without a material
    // detail are skipped. Matching rows are only ever marked as collected; no mark is cleared
    // here.
    SparseArray<MaterialDetail> collectMap = new SparseArray<>();
    for (MaterialDetail material : materialList) {
      collectMap.put(material.getTid(), material);
    }

    for (StickerData item : mList) {
      if (item.mMaterialDetail == null) {
        continue;
      }

      boolean isCollect = collectMap.get(item.mMaterialDetail.getTid()) != null;
      if (isCollect) {
        adapter.setCollect(item, true);
      }
    }

    return null;
  }

  /**
   * 成功使用贴纸时调用
   *
   * @param sticker : 当前使用的素材
   */
  final void onStickerUsed(StickerData sticker) {
    // Type 0 items refresh the recent section and are saved to the recent store; other types only
    // clear the adapter's current value. Usage is reported when both the category and the material
    // detail are present.
    if (sticker.mType == 0) {
      adapter.addRecent(sticker);
      adapter.refreshRecent();
    } else {
      adapter.addRecent(sticker);
      adapter.clearCurValue();
    }

    if (sticker.mType == 0) {
      recentStore.addRecent(sticker.mMaterialDetail);
      recentStore.save();
    }

    // 统计贴纸使用
    if (sticker != null && sticker.mMaterialDetail != null && category != null) {
      EditTracker.reportStickerElement(category.getCategoryId(), sticker.mMaterialDetail.getTid());
    }
  }

  /**
   * 在列表中更新item的收藏状态
   *
   * @param isCollect yes if collecting, no if cancel collect
   * @param id        id of sticker
   */
  private void updateCollectState(boolean isCollect, int id) {
    // Every row with a matching tid is updated and redrawn, not just the first.
    for (int i = 0; i < mList.size(); i++) {
      StickerData data = mList.get(i);
      if (data == null || data.mMaterialDetail == null) {
        continue;
      }

      if (data.mMaterialDetail.getTid() == id) {
        mList.get(i).mIsCollect = isCollect;
        adapter.notifyItemChanged(i);
      }
    }
  }

  @Override
  public void onItemClick(BaseData info) {
    downloadSticker((StickerData) info);
  }

  @Override
  public void onEnterScope() {
    super.onEnterScope();
    // canLoad limits exposure reporting and loading to the first entry and to retries after a
    // failure.
    if (canLoad) {
      EditTracker.reportStickerCategoryExposure(category.getName());
      loadStickers();
    }
  }

  @Override
  public void onItemLongClick(BaseData info) {
    toggleCollect((StickerData) info);
  }

  /**
   * 下载贴纸
   */
  public void downloadSticker(StickerData info) {
    materialRepository.downloadMaterial(info.mMaterialDetail, new StickerDownloadCallback(this, info));
  }

  /**
   * 处理收藏消息
   */
  public void toggleCollect(StickerData info) {
    // mIsCollect is not changed here; rows change through the onFavoriteAdded and
    // onFavoriteRemoved callbacks.
    if (favoriteCenter == null || info == null) {
      return;
    }

    final boolean isCollected;
    if (info.mIsCollect) {
      favoriteCenter.removeFavorite(String.valueOf(info.mMaterialDetail.getTid()),
          info.mMaterialDetail);
      ToastUtils.toastShowOnceResId(mContext, R.string.cancel_collect_success);
      isCollected = false;
    } else {
      favoriteCenter.addFavorite(String.valueOf(info.mMaterialDetail.getTid()), info.mMaterialDetail);
      ToastUtils.toastShowOnceResId(mContext, R.string.collect_success);
      isCollected = true;
    }

    EditTracker.reportStickerCollection(isCollected);
    HapticUtils.Companion.performHaptic(stickerView);
  }

  @Override
  public void onFavoriteAdded(@NonNull MaterialDetail materialDetail) {
    updateCollectState(true, materialDetail.getTid());
  }

  @Override
  public void onFavoriteRemoved(@NonNull MaterialDetail materialDetail) {
    updateCollectState(false, materialDetail.getTid());
  }

  @Override
  public View getView() {
    return stickerView;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Paired with the removal in onDestroy so the favorite center stops calling a destroyed panel.
    favoriteCenter.addListener(this);
  }

  @Override
  public void onDestroy() {
    favoriteCenter.removeListener(this);
    super.onDestroy();
  }
}
