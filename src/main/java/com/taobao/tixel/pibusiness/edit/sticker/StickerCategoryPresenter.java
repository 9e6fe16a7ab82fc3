/*
 * Drives one sticker category page. On the first entry into scope it requests the category's
 * materials; StickerListCallback then puts them into mList, which StickerAdapter shows inside a
 * four-column StickerView. A click downloads the sticker file through StickerLoadCallback, and a
 * long click toggles its favorite state through the favorite data center. Favorite changes come
 * back through listener callbacks registered in onCreate and removed in onDestroy, and they update
 * the collect flag of matching items. When showRecent is set, a recent-sticker section built from
 * RecentMaterialStore is given to the adapter, and a marker item is placed at the head of mList.
 */
package com.taobao.tixel.pibusiness.edit.sticker;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;

import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pibusiness.common.model.favorite.IMaterialFavoriteDataCenter;
import com.taobao.tixel.pibusiness.edit.EditTracker;
import com.taobao.tixel.pibusiness.edit.recent.RecentMaterialStore;
import com.taobao.tixel.pibusiness.material.MaterialItemCallback;
import com.taobao.tixel.pibusiness.material.MaterialRequest;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.pifoundation.util.ResourceUtils;
import com.taobao.tixel.pifoundation.util.ToastUtils;
import com.taobao.tixel.pifoundation.util.storage.SharedPrefs;
import com.taobao.tixel.pifoundation.util.style.HapticHelper;
import com.taobao.tixel.pifoundation.util.style.UiStyles;
import com.taobao.tixel.pimarvel.model.base.BaseData;
import com.taobao.tixel.pimarvel.model.goodsticker.StickerMaterial2;
import com.taobao.tixel.piuikit.widget.TipPopupWindow;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class StickerCategoryPresenter extends BasePresenter2
    implements IMaterialFavoriteDataCenter.MaterialFavoriteListener, MaterialItemCallback {

    private MaterialCategoryBean category;
    StickerContracts.StickerActionListener listener;
    /**
     * This list is shared with StickerAdapter; updateCollectState notifies the adapter using
     * indices into it.
     */
    List<StickerMaterial2> mList = new ArrayList<>();
    /**
     * Cleared when a load starts and set back to true by StickerListCallback on failure, so the
     * next scope entry retries.
     */
    boolean needLoad = true;

    StickerAdapter stickerAdapter;
    StickerView stickerView;
    boolean showRecent;
    private RecentMaterialStore recentStore;
    private MaterialRequest materialRequest;

    private final IMaterialFavoriteDataCenter favoriteCenter;

    public StickerCategoryPresenter(Context context, boolean showRecent, MaterialCategoryBean category, RecentMaterialStore recentStore,
                                    IMaterialFavoriteDataCenter favoriteCenter, StickerContracts.StickerActionListener listener) {
        super(context);
        this.listener = listener;
        this.showRecent = showRecent;
        this.category =  category;
        this.recentStore = recentStore;
        this.favoriteCenter = favoriteCenter;

        this.materialRequest = new MaterialRequest(mContext);

        stickerAdapter = new StickerAdapter(mList, this);
        // 4 is the grid span count.
        stickerView = new StickerView(context, stickerAdapter, 4);

    }

    void setItemLoading(StickerMaterial2 item, boolean isLoading) {
        stickerAdapter.setLoading(item, isLoading);
    }

    private void loadData() {
        stickerView.showLoadingView();
        // Cleared before the request is sent, so entering scope again while it is running does not
        // start a second load.
        needLoad = false;

        materialRequest.loadMaterialList(0, 1000, category.getCategoryId(),
                2, new StickerListCallback(this));

    }

    /**
     * Does nothing when the recent store is empty. Otherwise it puts one type-4 marker at the head
     * of mList, then gives the adapter a separate list made of a type-3 item followed by one
     * type-4 item per recent material.
     */
    final void addRecentSection() {
        List<MaterialDetail> list = recentStore.getList();

        if (list.isEmpty()) {
            return;
        }

        // Checking the first item stops repeated loads from stacking several markers.
        if (mList.isEmpty() || mList.get(0).mType != 4) {
            StickerMaterial2 item = new StickerMaterial2();
            item.mType = 4;
            mList.add(0, item);
        }

        List<StickerMaterial2> sections = new ArrayList<>();
        StickerMaterial2 item = new StickerMaterial2();
        item.mType = 3;
        sections.add(item);

        for (MaterialDetail detail : list) {
            StickerMaterial2 stickerItem = new StickerMaterial2();
            stickerItem.mMaterialDetail = detail;
            stickerItem.mType = 4;
            sections.add(stickerItem);
        }
        stickerAdapter.setItems(sections);
    }

    final void showCollectTip() {
        // The flag defaults to true and is written false before the bubble is scheduled, so the
        // tip is tried at most once while the preference is kept.
        boolean shouldShow = SharedPrefs.getBoolean2(mContext, "need_show_collect_bubble_tip", true);
        if (!shouldShow) {
            return;
        }
        SharedPrefs.putBoolean(mContext, "need_show_collect_bubble_tip", false);
        // The 500 ms delay gives the grid time to lay out children, because the bubble anchors on
        // the second child.
        stickerView.postDelayed(this::showCollectBubble, 500);
    }

    private void showCollectBubble() {
        TipPopupWindow window = new TipPopupWindow(mContext);
        window.setText("👇" + ResourceUtils.getString(AppResources.StringRes2.collect_bubble_tip));
        window.setOffsetY(UiStyles.dimen34dp);
        window.showAtAnchor(stickerView.getSecondChildView());
    }


    /**
     * Converts each tid to a string and asks the favorite center which of them are favorites; the
     * answer goes to applyCollectStatus.
     */
    final void fetchCollectStatus(List<MaterialDetail> detail) {
        if (detail == null || detail.isEmpty()) {
            return;
        }
        List<String> ids = new ArrayList<>();
        for (MaterialDetail item : detail) {
            ids.add(String.valueOf(item.getTid()));
        }
        favoriteCenter.queryFavorites(ids, this::applyCollectStatus);
    }

    /**
     * Indexes the returned favorites by tid, then marks every mList item whose tid is found. It
     * only sets items to collected, so items missing from the answer keep their current flag.
     * Returns null in place of a Unit value.
     */
    private Unit applyCollectStatus(List<? extends MaterialDetail> detail) {
        if (detail == null || detail.isEmpty()) {
            return null;
        }

        SparseArray<MaterialDetail> array = new SparseArray<>();
        for (MaterialDetail item : detail) {
            array.put(item.getTid(), item);
        }

        for (StickerMaterial2 item : mList) {
            // Marker items created by addRecentSection carry no material detail and are skipped.
            if (item.mMaterialDetail == null) {
                continue;
            }
            MaterialDetail stick = array.get(item.mMaterialDetail.getTid());

            if (stick != null) {
                stickerAdapter.setCollect(item, true);
            }
        }
        return null;
    }

    /**
     * Both branches add the sticker to the adapter's recent entries. Type 0 then refreshes that
     * section, while any other type clears the current selection instead.
     */
    final void handleSelected(StickerMaterial2 tid) {
        if (tid.mType == 0) {
            stickerAdapter.addRecent(tid);
            stickerAdapter.refreshRecent();
        } else {
            stickerAdapter.addRecent(tid);
            stickerAdapter.clearCurrent();
        }

        // Only type 0 stickers are recorded in the recent store and saved.
        if (tid.mType == 0) {
            recentStore.recordUsage(tid.mMaterialDetail);
            recentStore.save();
        }

        // Exposure is tracked only when both the material detail and the category are present.
        if (tid != null && tid.mMaterialDetail != null && category != null) {
            EditTracker.INSTANCE.exposeStickerElement(category.getCategoryId(), tid.mMaterialDetail.getTid());
        }
    }

    /**
     * Scans the whole list instead of stopping at the first match, so every entry sharing the tid
     * is updated and redrawn.
     */
    private void updateCollectState(boolean isAdd, int tid) {
        for (int i = 0; i < mList.size(); i++) {
            StickerMaterial2 item = mList.get(i);
            if (item == null || item.mMaterialDetail == null) {
                continue;
            }
            if (item.mMaterialDetail.getTid() == tid) {
                mList.get(i).mIsCollect = isAdd;
                stickerAdapter.notifyItemChanged(i);
            }
        }
    }

    @Override
    public void onEnterScope() {
        super.onEnterScope();

        // Tracks the category view and loads only on the first entry, or again after a failed load
        // has reset needLoad.
        if (needLoad) {
            EditTracker.INSTANCE.trackStickerCategory(category.getName());
            loadData();
        }
    }


    @Override
    public void onItemClick(BaseData baseData) {
        // Items reaching this callback must be StickerMaterial2; any other BaseData type throws
        // ClassCastException.
        StickerMaterial2 target = (StickerMaterial2) baseData;

        loadSticker(target);
    }

    public void loadSticker(StickerMaterial2 target) {
        materialRequest.loadMaterialFile(target.mMaterialDetail, new StickerLoadCallback(this, target));
    }

    /**
     * Chooses remove or add from the item's current mIsCollect. The item's own flag is not changed
     * here; only updateCollectState changes it, reached through onFavoriteAdded and
     * onFavoriteRemoved.
     */
    public void toggleCollect(StickerMaterial2 baseData) {
        StickerMaterial2 target = baseData;
        // With no favorite center or a null item, nothing happens: no toast, no tracking and no
        // haptic feedback.
        if (favoriteCenter != null && target != null) {
            boolean isCollected = target.mIsCollect;
            if (isCollected) {
                favoriteCenter.removeFavorite(String.valueOf(target.mMaterialDetail.getTid()), target.mMaterialDetail);
                ToastUtils.toastShowOnceById(mContext, AppResources.StringRes2.cancel_collect_success);
                EditTracker.INSTANCE.exposeStickerCollection(false);
            } else {
                favoriteCenter.addFavorite(String.valueOf(target.mMaterialDetail.getTid()), target.mMaterialDetail);
                ToastUtils.toastShowOnceById(mContext, AppResources.StringRes2.collect_success);
                EditTracker.INSTANCE.exposeStickerCollection(true);
            }
            HapticHelper.Companion.performHapticFeedback(stickerView);
        }
    }

    @Override
    public void onFavoriteAdded(@NonNull MaterialDetail detail) {
        updateCollectState(true, detail.getTid());
    }

    @Override
    public void onFavoriteRemoved(@NonNull MaterialDetail detail) {
        updateCollectState(false, detail.getTid());
    }

    @Override
    public void onItemLongClick(BaseData baseData) {
        StickerMaterial2 target = (StickerMaterial2) baseData;
        toggleCollect(target);
    }

    @Override
    public View getView() {
        return stickerView;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Paired with the removal in onDestroy, so the presenter hears favorite changes only while
        // it is alive.
        favoriteCenter.addListener(this);
    }

    @Override
    public void onDestroy() {
        // Removed before super.onDestroy, so no favorite event reaches a destroyed presenter.
        favoriteCenter.removeListener(this);
        super.onDestroy();
    }
}
