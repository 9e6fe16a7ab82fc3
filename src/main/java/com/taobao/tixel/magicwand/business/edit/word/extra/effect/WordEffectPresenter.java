/*
 * Drives the text effect picker: it owns the item list, adapter and view, loads the category's
 * materials and reacts to clicks, long clicks and favorite changes. onCreate starts the list
 * request and registers for favorite events, and WordEffectListCallback feeds the result back
 * through onMaterialsLoaded and then refreshFavoriteStates. Clicking an item that has a material
 * downloads it, and selection happens later in WordEffectDependListener. mList is shared with the
 * adapter, so rebuilds end with an adapter notification.
 */
package com.taobao.tixel.magicwand.business.edit.word.extra.effect;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;

import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.EditTracker;
import com.taobao.tixel.magicwand.business.edit.material.MaterialItemCallback;
import com.taobao.tixel.magicwand.business.edit.material.MaterialRequest;
import com.taobao.tixel.magicwand.business.edit.recent.RecentHistory;
import com.taobao.tixel.magicwand.common.model.favorite.IMaterialFavoriteDataCenter;
import com.taobao.tixel.magicwand.common.utils.HapticUtils;
import com.taobao.tixel.magicwand.common.utils.ListUtils;
import com.taobao.tixel.magicwand.common.utils.ResourceUtils;
import com.taobao.tixel.magicwand.common.view.widget.TipPopupWindow;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.util.ToastUtils;
import com.taobao.tixel.util.storage.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class WordEffectPresenter
    extends BasePresenter2
    implements MaterialItemCallback<WordEffectData>, IMaterialFavoriteDataCenter.MaterialListener {

    WordEffectView view;

    WordEffectCallback callback;

    MaterialRequest materialRequest;

    private WordEffectAdapter adapter;

    /**
     * Handed to the adapter in the constructor and only mutated in place, so the adapter keeps
     * seeing the same list.
     */
    private List<WordEffectData> mList = new ArrayList<>();

    /**
     * Read by tid when materials load to set each row's initial mIsCollect.
     */
    private SparseArray<MaterialDetail> collectedMap = new SparseArray<>();

    private RecentHistory recentHistory;

    private boolean showRecent;

    private MaterialCategoryBean category;

    private IMaterialFavoriteDataCenter favoriteCenter;

    public WordEffectPresenter(Context context, boolean showRecent, MaterialCategoryBean category, RecentHistory recentHistory, IMaterialFavoriteDataCenter fm, WordEffectCallback callback) {
        super(context);
        this.showRecent = showRecent;
        this.callback = callback;
        this.category = category;
        this.favoriteCenter = fm;
        adapter = new WordEffectAdapter(mList, this);
        view = new WordEffectView(context, adapter);
        materialRequest = new MaterialRequest(context);
        this.recentHistory = recentHistory;
    }

    /**
     * The download callbacks call this with true on start and with false when the download or the
     * dependency step ends.
     */
    final void setItemLoading(WordEffectData itemData, boolean loading) {
        adapter.setLoading(itemData, loading);
    }

    private void loadMaterials() {
        view.showLoadingView();
        materialRequest.loadMaterialList(0, 1000, category.getCategoryId(), 8,
            new WordEffectListCallback(this)
        );
    }

    /**
     * Called after mList.clear() in onMaterialsLoaded and again from refreshRecentItems. With two
     * recent materials r1 and r2 it leaves a type-4 entry at mList index 0 and gives the adapter
     * [type 3, r1 as type 4, r2 as type 4]. With an empty history it does nothing.
     */
    private void addRecentItems(){
        List<MaterialDetail> recentList = recentHistory.getList();
        if (!recentList.isEmpty()) {

            // Because of this check, repeated calls from refreshRecentItems do not stack a second
            // type-4 head entry.
            if (mList.isEmpty() || (mList.get(0).mType != 4)) {
                WordEffectData divider = new WordEffectData();
                divider.mType = 4;
                mList.add(0, divider);
            }

            List<WordEffectData> recentDataList = new ArrayList<>();
            WordEffectData left = new WordEffectData();
            left.mType = 3;
            recentDataList.add(left);
            for (MaterialDetail detail : recentList) {
                WordEffectData data = new WordEffectData();
                data.mMaterialDetail = detail;
                data.mType = 4;
                recentDataList.add(data);
            }
            adapter.setItems(recentDataList);
        }
    }

    private void scheduleBubbleTip() {
        // 显示收藏气泡
        view.postDelayed(()-> showCollectBubbleTip(), 1000);
    }

    private void updateSelection() {
        if (callback.getStyleProvider() != null) {
            adapter.setSelectedByTid(callback.getStyleProvider().textColor);
        }
    }

    /**
     * Shown at most once and only in editable mode: the flag is written false before the popup is
     * built, so later calls return early.
     */
    private void showCollectBubbleTip() {
        if (callback.isEditable() && PrefsHelper.getBoolean(mContext, "need_show_collect_bubble_tip", true)) {
            PrefsHelper.putBoolean(mContext, "need_show_collect_bubble_tip", false);
            TipPopupWindow popupWindow = new TipPopupWindow(mContext);
            popupWindow.setText("\uD83D\uDC47" + ResourceUtils.getString(R.string.collect_bubble_tip));
            popupWindow.setOffsetY(ThemeConstants.dimen34Dp);
            popupWindow.showAt(view.getChildViewAt( 2));
        }
    }

    /**
     * Flags each type-0 row whose material equals an entry of collected, and ignores an empty
     * list. The null return satisfies the Unit type the Kotlin callback expects.
     */
    private Unit markCollected(List collected) {
        if (ListUtils.isEmpty(collected)) {
            return null;
        }
        for (WordEffectData data : mList) {
            if (data.mType == 0 && data.mMaterialDetail != null) {
                if (collected.contains(data.mMaterialDetail)) {
                    adapter.setCollect(data, true);
                }
            }
        }
        return null;
    }

    /**
     * Example: tids 12 and 40 are sent as "12" and "40"; the favorites the center returns are
     * applied by markCollected.
     */
    final void refreshFavoriteStates(List<MaterialDetail> materialList) {
        if (ListUtils.isEmpty(materialList)) {
            return;
        }
        List<String> tidList = new ArrayList<>();
        for (MaterialDetail md : materialList) {
            tidList.add(String.valueOf(md.getTid()));
        }
        favoriteCenter.queryFavoriteVideos(tidList, list -> {
            markCollected(list);
            return null;
        });
    }

    /**
     * A null list leaves the current items. For three materials and no recent rows, mList becomes
     * a type-0 entry with no material, which onItemClick treats as choosing no effect, followed by
     * three type-0 material entries. With showRecent and a history, a type-4 entry comes first.
     */
    final void onMaterialsLoaded(List<MaterialDetail> list) {
        if (list != null) {
            mList.clear();
            if (showRecent) {
                addRecentItems();
            }
            WordEffectData divider = new WordEffectData();
            divider.mType = 0;
            mList.add(divider);
            for (MaterialDetail item : list) {
                WordEffectData data = new WordEffectData();
                data.mMaterialDetail = item;
                data.mType = 0;
                data.mIsCollect = collectedMap.get(data.mMaterialDetail.getTid()) != null;
                mList.add(data);
            }
            adapter.notifyDataSetChanged();
            scheduleBubbleTip();
            updateSelection();
        }
    }

    /**
     * Type-0 entries become the current value and the recent row is refreshed; any other type is
     * added to recents and the current value is cleared. Only entries with a material are
     * reported, and the flag says whether the entry is type 4.
     */
    final void selectItem(WordEffectData itemData) {
        if (itemData.mType == 0) {
            adapter.setCurValue(itemData);
            adapter.refreshRecent();
        } else {
            adapter.addRecent(itemData);
            adapter.clearCurValue();
        }

        if (itemData.mMaterialDetail != null) {
            EditTracker.reportFwTemplateElement(
                   category.getCategoryId(),
                    itemData.mMaterialDetail.getTid(),
                    itemData.mType == 4);
        }
    }

    /**
     * Every matching type-0 entry is updated, including duplicates, and the adapter is notified at
     * that mList index.
     */
    private void updateCollectState(boolean collected,int itemId) {
        for (int i = 0; i < mList.size(); i++) {
            WordEffectData data = mList.get(i);
            if (data != null && data.mType == 0 && data.mMaterialDetail != null) {
                if (data.mMaterialDetail.getTid() == itemId) {
                    mList.get(i).mIsCollect = collected;
                    adapter.notifyItemChanged(i);
                }
            }
        }
    }

    @Override
    public void onItemClick(WordEffectData data) {
        // An entry without a material needs no download, so the callback gets null and the entry
        // is selected at once.
        if (data.mMaterialDetail == null) {
            callback.onEffectSelected(null);
            selectItem(data);
        } else {
            materialRequest.downloadMaterial(data.mMaterialDetail, new WordEffectMaterialCallback(this, data));
        }
    }

    @Override
    public void onEnterScope() {
        EditTracker.reportTextFwTemplateClick();
        updateSelection();
    }

    /**
     * Re-renders the whole list. The head check in addRecentItems keeps repeated calls from adding
     * duplicate entries.
     */
    public void refreshRecentItems() {
        if (!showRecent) {
            return;
        }
        addRecentItems();
        adapter.notifyDataSetChanged();
    }

    @Override
	public void onItemLongClick(WordEffectData itemData) {
        // Type-4 entries and entries without a material are ignored. mIsCollect is not changed
        // here; updateCollectState changes it when onFavoriteAdded or onFavoriteRemoved runs.
        if ((favoriteCenter != null)  && (itemData != null) && (itemData.mMaterialDetail != null) && itemData.mType != 4) {
            boolean newStatus;
            if (itemData.mIsCollect) {
                favoriteCenter.removeFavorite(String.valueOf(itemData.mMaterialDetail.getTid()), itemData.mMaterialDetail);
                newStatus = false;
                ToastUtils.toastShowOnceResId(mContext, R.string.cancel_collect_success);
            } else {
                favoriteCenter.addFavorite(String.valueOf(itemData.mMaterialDetail.getTid()), itemData.mMaterialDetail);
                newStatus = true;
                ToastUtils.toastShowOnceResId(mContext, R.string.collect_success);
            }
            EditTracker.reportTextCollection(newStatus);
            HapticUtils.Companion.performHaptic(view);
        }
    }

    @Override
    public void onFavoriteAdded(@NonNull MaterialDetail material) {
        updateCollectState(true, material.getTid());
    }

    @Override
    public void onFavoriteRemoved(@NonNull MaterialDetail material) {
        updateCollectState(false, material.getTid());
    }

    @Override
    public View getView() {
        return view;
    }

    /**
     * The listener added here is removed in onDestroy, so favorite events update rows only while
     * the presenter is alive.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        loadMaterials();
        favoriteCenter.addListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        favoriteCenter.removeListener(this);
    }
}
