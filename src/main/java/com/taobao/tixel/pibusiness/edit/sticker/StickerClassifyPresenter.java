/*
 * Runs the sticker picker dialog. onCreate requests the sticker categories through
 * MaterialRequest, with a DataLoadCallback built on this presenter handling the result. The
 * constructor builds the title controller, the classify view and the dialog in that order, and
 * makes the view the dialog's content. pagerAdapter starts null and the scope methods check for
 * it. Page switches move enter and exit scope from the old page to the new one. useSticker applies
 * a chosen sticker to the timeline, either replacing the selected sticker clip or adding a new
 * clip, then pauses playback and reports the sticker to the dismiss callback.
 */
package com.taobao.tixel.pibusiness.edit.sticker;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pibusiness.edit.EditorView2;
import com.taobao.tixel.pibusiness.edit.classify.CommonClassifyTitleAdapter;
import com.taobao.tixel.pibusiness.edit.classify.CommonClassifyTitleController;
import com.taobao.tixel.pibusiness.edit.recent.RecentMaterialStore;
import com.taobao.tixel.pibusiness.material.MaterialRequest;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.pifoundation.util.ResourceUtils;
import com.taobao.tixel.pifoundation.util.storage.SharedPrefs;
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder;
import com.taobao.tixel.pimarvel.model.goodsticker.StickerManager;
import com.taobao.tixel.pimarvel.model.goodsticker.StickerMaterial2;
import com.taobao.tixel.pimarvel.track.BaseClipTrack;
import com.taobao.tixel.pimarvel.track.TrackManager;

import java.util.List;

public class StickerClassifyPresenter extends BasePresenter2 implements ViewPager.OnPageChangeListener,
  CommonClassifyTitleAdapter.OnItemSelectListener {

  private TrackManager trackManager;

  RecentMaterialStore recentStore = new RecentMaterialStore("recent_sticker.json", 6);

  StickerContracts.StickerCallback dismissCallback;

  private EditorView2 editCallback;


  EditorModelHolder                 editContext;


  //sticker相关
  private StickerDialog                   dialog;

  StickerClassifyView             classifyView;

  CommonClassifyTitleController classifyPageManager;

  StickerClassifyPagerAdapter                      pagerAdapter;

  private int                           currentPosition = 0;

  private MaterialRequest            materialLoader;

  StickerContracts.StickerActionListener stickerCallback;

  public StickerClassifyPresenter(Context context, EditorModelHolder context2,
    StickerContracts.StickerCallback callback) {
    super(context);
    // Created with this presenter and passed to the local and regular category pages as their
    // action listener.
    stickerCallback = new PresenterStickerCallback(this);
    dismissCallback = callback;
    editContext = context2;
    trackManager = editContext.getExporter();
    // editCallback may be null, so every later use of it is null-checked.
    editCallback = (EditorView2) editContext.getExtras().get("EditCallBack");
    materialLoader = new MaterialRequest(context);
    classifyPageManager = new CommonClassifyTitleController(context, this);
    classifyView = new StickerClassifyView(context, classifyPageManager, this);
    dialog = new StickerDialog(context);
    // Closing the dialog goes through onDialogClose to the outside callback.
    dialog.setCloseListener(this::onDialogClose);
    dialog.setContentView(classifyView);
  }

  private void loadCategories() {
    int materialCategory = 2;
    materialLoader.loadDefaultCategories(materialCategory,
      new DataLoadCallback(this));
  }

  final void addLocalCategory(@NonNull List<MaterialCategoryBean> data) {
    final long kLocalStickerCategoryId = -1L;
    MaterialCategoryBean localCategoryBean = new MaterialCategoryBean();
    localCategoryBean.setCategoryId(kLocalStickerCategoryId);
    localCategoryBean.setName(ResourceUtils.getString(AppResources.StringRes.local));
    // Always goes first. addFavoriteCategory then puts favorite at index 1.
    data.add(0, localCategoryBean);
  }

  final void addFavoriteCategory(@NonNull List<MaterialCategoryBean> data) {
    final long kFavoriteStickerCategoryId = -2L;
    MaterialCategoryBean favoriteCategoryBean = new MaterialCategoryBean();
    favoriteCategoryBean.setCategoryId(kFavoriteStickerCategoryId);
    favoriteCategoryBean.setName(ResourceUtils.getString(AppResources.StringRes.favorite));
    data.add(1, favoriteCategoryBean);
  }

  final void addGoodStickerCategory(@NonNull List<MaterialCategoryBean> data) {
    final long kGoodStickerCategoryId = -3L;
    MaterialCategoryBean goodStickerCategoryBean = new MaterialCategoryBean();
    goodStickerCategoryBean.setCategoryId(kGoodStickerCategoryId);
    goodStickerCategoryBean.setName(ResourceUtils.getString(AppResources.StringRes.good_sticker));
    // Index 3 assumes local and favorite were already inserted and at least three entries exist.
    // For example, [local, favorite, A, B] becomes [local, favorite, A, good sticker, B]. A list
    // shorter than three entries makes add throw IndexOutOfBoundsException.
    data.add(3, goodStickerCategoryBean);
  }

  final int findLastUsedIndex(@NonNull List<MaterialCategoryBean> data) {
    long lastCategoryId = SharedPrefs
      .getLong2(mContext, "last_use_sticker_category_id");
    // Only positive stored ids are looked up, so the negative ids of the special categories are
    // never restored, and an id that is not found falls through.
    if (lastCategoryId > 0) {
      for (int i = 0; i < data.size(); i++) {
        if (lastCategoryId == data.get(i).getCategoryId()) {
          return i;
        }
      }
    }
    // fall back to the first category after local and favorite
    int num = 0;
    for (int i = 0; i < data.size(); i++) {
      MaterialCategoryBean materialCategoryBean = data.get(i);
      if (ResourceUtils.getString(AppResources.StringRes.local).equals(
        materialCategoryBean.getName()) || ResourceUtils.getString(AppResources.StringRes.favorite)
        .equals(materialCategoryBean.getName())) {
        // Counts matching names anywhere in the list without stopping. For [local, favorite, A,
        // good sticker, B], the result is 2, the index of A.
        num++;
      }
    }
    return num;
  }

  @Override
  public void onEnterScope() {
    super.onEnterScope();
    // pagerAdapter is null until categories arrive, and a page may not exist yet at
    // currentPosition.
    if (pagerAdapter != null && pagerAdapter.getItemAt(currentPosition) != null) {
      pagerAdapter.getItemAt(currentPosition).performEnterScope();
    }
  }

  @Override
  public void onExitScope() {
    super.onExitScope();
    if (pagerAdapter != null && pagerAdapter.getItemAt(currentPosition) != null) {
      pagerAdapter.getItemAt(currentPosition).performExitScope();
    }
  }

  @Override
  public View getView() {
    return dialog;
  }

  public void addToGoodSticker(StickerMaterial2 item) {
    // Does nothing when no good-sticker page is found.
    if (pagerAdapter.getGoodStickerPage() != null) {
      pagerAdapter.getGoodStickerPage().addGoodSticker(item);
    }
  }

  public void useSticker(StickerMaterial2 item) {
    String oldClipId = "";
    BaseClipTrack track = trackManager.getSelectedTrack();
    // If a sticker track is selected, its selected clip gets the new resource. Otherwise a track
    // is looked up by whole-timeline or playhead mode.
    if (track instanceof StickerManager) {
      //当前选中的是sticker,则对其进行修改
      oldClipId = track.getSelectedClip().getClipId();
    } else {
      //查找当前轨道
      if (editContext.getTimeline().isWholeTimeline()) {
        track = trackManager.findTrackForWholeRange(16);
      } else {
        track = trackManager.findTrackAtPlayhead(16, 3000000L);
      }
    }
    // The cast assumes the selected or found track is a StickerManager.
    StickerManager stickerTrack = (StickerManager) track;
    // An empty oldClipId means nothing was selected, so a new clip is added instead.
    if (!TextUtils.isEmpty(oldClipId)) {
      //修改
      stickerTrack.updateStickerResource(oldClipId, item);
    } else {
      String stickerId;
      if (item.isAudioSticker()) {
        // Audio stickers and plain stickers are added through different track calls, but both
        // return the id used to register and select the clip.
        stickerId = stickerTrack.addStickerToTrack(item);
      } else {
        stickerId = stickerTrack.addSimpleStickerClip(item);
      }
      // The last argument is true only when the timeline is not in whole-timeline mode.
      stickerTrack.addSticker(stickerId, item, !editContext.getTimeline().isWholeTimeline());
      stickerTrack.selectClipById(stickerId);
      if (editCallback != null) {
        editCallback.setState(42);
      }
    }
    // Outside whole-timeline mode, the editor's range is set to the selected clip's start and end
    // times.
    if (!editContext.getTimeline().isWholeTimeline() && stickerTrack.getSelectedClip() != null) {
      if (editCallback != null) {
        editCallback.setRange(stickerTrack.getSelectedClip().getStartTimeUs(),
          stickerTrack.getSelectedClip().getEndTimeUs());
      }
    }
    // Playback is paused before the selection is reported.
    editContext.getExporter().pause();
    dismissCallback.onStickerSelected(item);
  }

  @Override
  public void onItemSelected(int position) {
    // Moves both the pager and the title strip to the chosen category so they stay in step.
    classifyView.setCurrentItem(position);
    classifyPageManager.scrollToTitle(position);
  }

  @Override
  public void onCreate() {
    loadCategories();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (pagerAdapter != null) {
      pagerAdapter.destroyCachedItems();
    }
  }

  @Override
  public void onDialogClose(int code) {
    dismissCallback.onDialogClose(code);
  }

  @Override
  public void onPageSelected(int i) {
    // Exits the old page before entering the new one, so only the current page is in scope.
    // currentPosition must be updated between the two calls.
    if (pagerAdapter.getItemAt(currentPosition) != null) {
      pagerAdapter.getItemAt(currentPosition).performExitScope();
    }
    currentPosition = i;
    if (pagerAdapter.getItemAt(currentPosition) != null) {
      pagerAdapter.getItemAt(currentPosition).performEnterScope();
    }
  }

  @Override
  public void onPageScrolled(int i, float v, int i1) {

  }

  @Override
  public void onPageScrollStateChanged(int i) {

  }
}
