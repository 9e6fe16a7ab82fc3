/*
 * Creates one presenter per sticker category page for a title-and-pager adapter, and supplies the
 * lastUsedIndex given at construction as the starting page. Category ids -1, -2 and -3 map to the
 * local, favorite and good-sticker presenters. Every other id gets a StickerCategoryPresenter,
 * flagged when it is the first regular category after the leading special ones. A single sticker
 * favorites data center is passed to the favorite, good-sticker and regular pages, and its
 * listeners are cleared when the cached pages are destroyed.
 */
package com.taobao.tixel.pibusiness.edit.sticker;

import android.content.Context;

import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pibusiness.common.model.favorite.IMaterialFavoriteDataCenter;
import com.taobao.tixel.pibusiness.edit.recent.RecentMaterialStore;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.pifoundation.util.ResourceUtils;
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder;
import com.taobao.tixel.piuikit.pageradapter.TitleListPagerAdapter;
import com.taobao.tixel.pibusiness.edit.sticker.goodsticker.GoodStickerController;

import java.util.List;

public class StickerClassifyPagerAdapter extends TitleListPagerAdapter {

  private RecentMaterialStore                    recentStore;
  private IMaterialFavoriteDataCenter                       favoriteDataCenter;
  private EditorModelHolder                       editContext;
  private StickerContracts.StickerActionListener stickerCallback;
  private StickerContracts.StickerCallback presenterCallback;

  public StickerClassifyPagerAdapter(List<MaterialCategoryBean> categoryBeans,
    EditorModelHolder context,
    RecentMaterialStore recentStore, int lastUsedIndex,
    StickerContracts.StickerActionListener stickerCallback,
    StickerContracts.StickerCallback presenterCallback) {
    // The supplier always returns the index captured here, even if the categories list changes
    // later.
    super(categoryBeans, () -> lastUsedIndex);
    // Created once per adapter, so all pages built here share this favorites instance.
    this.favoriteDataCenter = IMaterialFavoriteDataCenter.create(
      IMaterialFavoriteDataCenter.MaterialType.STICKER);
    this.stickerCallback = stickerCallback;
    this.presenterCallback = presenterCallback;
    this.editContext = context;
    this.recentStore = recentStore;
  }

  protected String getCategoryTitle(MaterialCategoryBean it) {
    return it.getName();
  }

  // number of leading local, favorite and good sticker categories, up to the first other one
  private int countSpecialCategories() {
    int num = 0;
    for (int i = 0; i < getItems().size(); i++) {
      MaterialCategoryBean materialCategoryBean = (MaterialCategoryBean) getItems().get(i);
      if (ResourceUtils.getString(AppResources.StringRes.local).equals(
        materialCategoryBean.getName()) || ResourceUtils.getString(AppResources.StringRes.favorite)
        .equals(materialCategoryBean.getName()) || ResourceUtils
        .getString(AppResources.StringRes.good_sticker).equals(materialCategoryBean.getName())) {
        num++;
      } else {
        // Stops at the first other name, so only a leading run counts. For example, [local,
        // favorite, hot, good sticker] gives 2, and the good sticker entry is not counted.
        break;
      }
    }
    return num;
  }

  @Override
  public void destroyCachedItems() {
    super.destroyCachedItems();
    // Listeners are cleared after the pages are destroyed, so pages registered with the shared
    // favorites center stop receiving events.
    favoriteDataCenter.clearListeners();
  }

  public GoodStickerController getGoodStickerPage(){
    // Returns the first cached page that is a GoodStickerController, or null if none is found.
    for (int i=0, size=getCount(); i < size; i++) {
      if (getItemAt(i) instanceof GoodStickerController) {
        GoodStickerController controller = (GoodStickerController) getItemAt(i);
        return controller;
      }
    }
    return null;
  }

  @Override
  protected String getItemKey(Object o) {
    // Pages are keyed by the category's display name.
    return getCategoryTitle((MaterialCategoryBean)o);
  }

  @Override
  protected BasePresenter2 createItem(Context context, int position) {
    long categoryId = ((MaterialCategoryBean) getItems().get(position)).getCategoryId();
    // These ids match the ones StickerClassifyPresenter assigns to its local, favorite and
    // good-sticker categories.
    if (categoryId == -1) {
      return new LocalStickerPresenter(context, stickerCallback);
    } else if (categoryId == -2) {
      return new CollectStickerPresenter(context, favoriteDataCenter, presenterCallback);
    } else if (categoryId == -3) {
      return new GoodStickerController(context, editContext, favoriteDataCenter, presenterCallback);
    } else {
      return new StickerCategoryPresenter(context,
        position == countSpecialCategories(),
        (MaterialCategoryBean) getItems().get(position), recentStore, favoriteDataCenter,
        stickerCallback);
    }
  }
}
