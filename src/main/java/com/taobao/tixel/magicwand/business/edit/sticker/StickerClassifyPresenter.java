/*
 * Runs the sticker picker dialog, which holds a category title bar above a pager, and starts the
 * category request in onCreate. StickerCategoryListener fills in the adapter and pages when that
 * request returns. Scope enter and exit are forwarded only to the page presenter at currentPage,
 * so just the visible page is active, and onDestroy releases every page. Title taps move the
 * pager, and pager changes swap which page is in scope. When the dialog closes it reports the
 * current page's category id and whether the close action was 1.
 */
package com.taobao.tixel.magicwand.business.edit.sticker;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.classify.CommonClassifyTitleAdapter;
import com.taobao.tixel.magicwand.business.edit.classify.CommonClassifyTitleComponent;
import com.taobao.tixel.magicwand.business.edit.material.MaterialRequest;
import com.taobao.tixel.magicwand.business.edit.model.operation.TrackOperatorManager;
import com.taobao.tixel.magicwand.business.edit.recent.RecentHistory;
import com.taobao.tixel.magicwand.common.utils.ResourceUtils;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.util.storage.PrefsHelper;

import java.util.List;

public class StickerClassifyPresenter extends BasePresenter2
    implements ViewPager.OnPageChangeListener, CommonClassifyTitleAdapter.OnTitleSelectedListener {

    StickerClassifyPagerAdapter pagerAdapter;

    StickerClassifyView classifyView;

    CommonClassifyTitleComponent classifyPresenter;

    /**
     * Pager index whose page presenter is in scope; only onPageSelected changes it.
     */
    private int currentPage = 0;

    /**
     * The adapter hands this store to its pages.
     */
    RecentHistory recentStore = new RecentHistory("recent_sticker.json", 6);

    StickerDialogView dialog;

    StickerCallbacks.StickerListener listener;

    TrackOperatorManager trackOperator;

    private MaterialRequest materialRepository;

    public StickerClassifyPresenter(Context context, TrackOperatorManager trackOperator, StickerCallbacks.StickerListener listener) {
        super(context);
        this.listener = listener;
        this.trackOperator = trackOperator;
        this.materialRepository = new MaterialRequest(context);
        this.classifyPresenter = new CommonClassifyTitleComponent(context, this);
        this.classifyView = new StickerClassifyView(context, classifyPresenter, this);
        this.dialog = new StickerDialogView(context);
        // Every dialog close is routed to onDialogClose.
        dialog.setCloseListener(this::onDialogClose);
        dialog.setContentView(classifyView);
    }

    @Override
    public void onCreate() {
        loadCategories();
    }

    private void loadCategories() {
        materialRepository.loadCategories(2, new StickerCategoryListener(this));
    }

    /**
     * Built-in tabs use negative ids (-1, -2, -3), so the positive-id check in
     * findInitialPageIndex never restores one of them; this tab is inserted at index 0.
     */
    final void addLocalCategory(@NonNull List<MaterialCategoryBean> beans) {
        MaterialCategoryBean localStickerCate = new MaterialCategoryBean();
        localStickerCate.setCategoryId(-1L);
        localStickerCate.setName(ResourceUtils.getString(R.string.local));
        beans.add(0, localStickerCate);
    }

    /**
     * Inserted at index 1, so it must run after addLocalCategory.
     */
    final void addFavoriteCategory(@NonNull List<MaterialCategoryBean> beans) {
        MaterialCategoryBean collectStickerCate = new MaterialCategoryBean();
        collectStickerCate.setCategoryId(-2L);
        collectStickerCate.setName(ResourceUtils.getString(R.string.favorite));
        beans.add(1, collectStickerCate);
    }

    /**
     * add(3) needs at least three items, which holds once the two tabs above are added to a
     * non-empty server list.
     */
    final void addGoodStickerCategory(@NonNull List<MaterialCategoryBean> beans) {
        MaterialCategoryBean goodCate = new MaterialCategoryBean();
        goodCate.setCategoryId(-3L);
        goodCate.setName(ResourceUtils.getString(R.string.good_sticker));
        beans.add(3, goodCate);
    }

    // Returns the page of the last used category, otherwise the first page after the local and favorite tabs.
    final int findInitialPageIndex(@NonNull List<MaterialCategoryBean> beans) {
        // A saved id is used only when it is positive and still present in the list; otherwise the
        // fallback below applies.
        long lastCategory = PrefsHelper.getLong(mContext, "last_use_sticker_category_id");
        if (lastCategory > 0) {
            for (int i = 0; i < beans.size(); ++i) {
                if (lastCategory == beans.get(i).getCategoryId()) {
                    return i;
                }
            }
        }
        // Counts the tabs whose name matches the local or favorite label; with both tabs at the
        // front this gives 2, the first server category, and any server category sharing a label
        // adds to the count.
        int skipCount = 0;
        for (int i = 0; i < beans.size(); ++i) {
            MaterialCategoryBean categoryBean = beans.get(i);
            if (ResourceUtils.getString(R.string.local).equals(categoryBean.getName())
                    || ResourceUtils.getString(R.string.favorite).equals(categoryBean.getName())) {
                ++skipCount;
            }
        }
        return skipCount;
    }

    @Override
    public void onEnterScope() {
        super.onEnterScope();
        // The adapter is null until the category list has loaded.
        if (pagerAdapter != null && pagerAdapter.getPresenter(currentPage) != null) {
            pagerAdapter.getPresenter(currentPage).performEnterScope();
        }
    }

    @Override
    public void onExitScope() {
        super.onExitScope();
        if (pagerAdapter != null && pagerAdapter.getPresenter(currentPage) != null) {
            pagerAdapter.getPresenter(currentPage).performExitScope();
        }
    }

    /**
     * Hands the sticker to the good-sticker page when the adapter has one.
     */
    public void applySticker(StickerData data) {
        if (pagerAdapter.findGoodStickerPage() != null) {
            pagerAdapter.findGoodStickerPage().onStickerSelected(data);
        }
    }

    @Override
    public View getView() {
        return dialog;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The old page exits before the new page enters, so two pages are never in scope together.
        if (pagerAdapter.getPresenter(currentPage) != null) {
            pagerAdapter.getPresenter(currentPage).performExitScope();
        }
        currentPage = position;
        if (pagerAdapter.getPresenter(currentPage) != null) {
            pagerAdapter.getPresenter(currentPage).performEnterScope();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onTitleSelected(int position) {
        // Moving the pager fires onPageSelected, which does the scope swap; the title is then
        // centered.
        classifyView.setCurrentItem(position);
        classifyPresenter.centerItem(position);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pagerAdapter != null) {
            pagerAdapter.destroyAll();
        }
    }

    @Override
    public void onDialogClose(int action) {
        // Reports -1 when no categories have loaded, and treats action 1 as apply.
        listener.onStickerDialogClose(pagerAdapter != null ? pagerAdapter.getCategoryId2(currentPage) : -1L, action == 1);
    }
}
