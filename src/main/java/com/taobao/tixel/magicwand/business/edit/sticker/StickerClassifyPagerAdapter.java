/*
 * Pager adapter with one sticker page per MaterialCategoryBean, titled by the category name and
 * starting at initPosition. createPresenter picks each page's presenter by category id: -1 is
 * local, -2 is favorites and -3 is good stickers. A name of "emoji" or "表情" gets the emoji page,
 * and any other category gets a StickerPanel. A single sticker favorite data center, made in the
 * constructor, is shared by the favorites, good-sticker and regular pages, and destroyAll clears
 * its listeners after the pages are destroyed.
 */
package com.taobao.tixel.magicwand.business.edit.sticker;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.model.operation.TrackOperatorManager;
import com.taobao.tixel.magicwand.business.edit.recent.RecentHistory;
import com.taobao.tixel.magicwand.business.edit.sticker.emoji.StickerEmojiPresenter;
import com.taobao.tixel.magicwand.business.edit.sticker.goodsticker.GoodStickerPresenter;
import com.taobao.tixel.magicwand.common.model.favorite.IMaterialFavoriteDataCenter;
import com.taobao.tixel.magicwand.common.utils.ResourceUtils;
import com.taobao.tixel.magicwand.common.view.pageradapter.TitleListPagerAdapter;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;

import java.util.List;

public class StickerClassifyPagerAdapter extends TitleListPagerAdapter {

    private TrackOperatorManager trackManager;
    private StickerCallbacks.StickerListener listener;
    private RecentHistory recentManager;
    private IMaterialFavoriteDataCenter favoriteCenter;

    public StickerClassifyPagerAdapter(List<MaterialCategoryBean> categoryBeans, TrackOperatorManager trackManager, RecentHistory recentManager, int initPosition, StickerCallbacks.StickerListener listener) {
        // The start position is handed over as a lambda that returns the fixed initPosition.
        super(categoryBeans, () -> initPosition);
        favoriteCenter = IMaterialFavoriteDataCenter.create(IMaterialFavoriteDataCenter.MaterialType.STICKER);
        this.listener = listener;
        this.trackManager = trackManager;
        this.recentManager = recentManager;
    }

    /**
     * Counts the leading tabs named local, favorite or good sticker, matched by their localized
     * strings, stopping at the first other tab. The count is the index of the first regular tab,
     * the one flagged in createPresenter.
     */
    private int getSpecialTitleCount() {
        int count = 0;
        // Tab order matters: a special tab that comes after a regular one is not counted.
        for (int i = 0; i < getItems().size(); i++) {
            MaterialCategoryBean bean = (MaterialCategoryBean) getItems().get(i);
            // Matched by localized name, while createPresenter recognizes these pages by id.
            if (ResourceUtils.getString(R.string.local).equals(bean.getName())
                    || ResourceUtils.getString(R.string.favorite).equals(bean.getName())
                    || ResourceUtils.getString(R.string.good_sticker).equals(bean.getName())) {
                count++;
            } else {
                break;
            }
        }
        return count;
    }

    /**
     * Title hook used by getTitle; a subclass can return another label.
     */
    protected String getCategoryName(MaterialCategoryBean categoryBean) {
        return categoryBean.getName();
    }

    @Override
    public void destroyAll() {
        super.destroyAll();
        favoriteCenter.clearListeners();
    }

    @Override
    protected String getTitle(Object item) {
        return getCategoryName((MaterialCategoryBean) item);
    }

    public long getCategoryId2(int position) {
        return ((MaterialCategoryBean) getItems().get(position)).getCategoryId();
    }

    @Override
    protected BasePresenter2 createPresenter(Context context, int position) {
        String categoryName = ((MaterialCategoryBean) getItems().get(position)).getName();
        long categoryId = ((MaterialCategoryBean) getItems().get(position)).getCategoryId();
        // Ids are checked before names, so a special id wins even when the name reads like emoji.
        if (categoryId == -1L) {
            return new LocalStickerPresenter(context, listener);
        } else if (categoryId == -2L) {
            return new CollectStickerPresenter(context, favoriteCenter, listener);
        } else if (categoryId == -3L) {
            return new GoodStickerPresenter(context, trackManager, favoriteCenter, listener);
        } else if (!TextUtils.isEmpty(categoryName) && (categoryName.toLowerCase().equals("emoji") || categoryName.toLowerCase().equals("表情"))) {
            return new StickerEmojiPresenter(context, (MaterialCategoryBean) getItems().get(position), listener);
        } else {
            BasePresenter2 presenter2;
            // The flag is true only at the index getSpecialTitleCount returns. With tabs local,
            // favorite, hot, new, the count is 2, so only the hot panel gets true.
            presenter2 = new StickerPanel(context, position == getSpecialTitleCount(), (MaterialCategoryBean) getItems().get(position), recentManager, favoriteCenter, listener);
            return presenter2;
        }
    }

    public GoodStickerPresenter findGoodStickerPage() {
        int count = getCount();
        for (int i = 0; i < count; i++) {
            // instanceof is false for a null presenter, so pages without one are skipped. The
            // first match is returned, and null means there is none.
            if (getPresenter(i) instanceof GoodStickerPresenter) {
                return (GoodStickerPresenter) getPresenter(i);
            }
        }
        return null;
    }
}
