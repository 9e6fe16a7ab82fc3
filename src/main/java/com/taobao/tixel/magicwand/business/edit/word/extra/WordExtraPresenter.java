/*
 * Drives the subtitle editing menu: it owns the page adapter and the pager view, shows or hides
 * the pager, and keeps one child page presenter in scope. currentPos names that page, and this
 * presenter's own scope changes are forwarded to it. A page switch moves scope from the old page
 * to the new one before the callback is told. Destroying this presenter destroys every page
 * presenter through the adapter.
 */
package com.taobao.tixel.magicwand.business.edit.word.extra;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.taobao.tixel.magicwand.business.edit.model.operation.TrackOperatorManager;
import com.taobao.tixel.magicwand.business.edit.word.RangeListener;
import com.taobao.tixel.magicwand.business.edit.word.tts.WordTTSPresenter;
import com.taobao.tixel.magicwand.common.view.widget.KeyBoardLayout;
import com.taobao.tixel.pifoundation.arch.BasePresenter;

public class WordExtraPresenter
        extends BasePresenter
        implements ViewPager.OnPageChangeListener {
    private final ExtraCallback callback;

    private final WordExtraAdapter classifyAdapter;

    private final WordExtraPager pager;

    /**
     * Only stored and returned here; it plays no part in paging or scope.
     */
    private int pageIndex = 0;

    /**
     * 当前选中的页面
     */
    private int currentPos = 0;

    public WordExtraPresenter(Context context, TrackOperatorManager operatorManager, ExtraCallback extraCallback) {
        super(context);
        this.callback = extraCallback;

        // The same callback serves as the WordExtraController for the style, font and effect
        // pages, and this presenter listens for page changes.
        classifyAdapter = new WordExtraAdapter(operatorManager, callback);
        //初始化view
        pager = new WordExtraPager(context, classifyAdapter, this);
    }

    @Override
    public void onEnterScope() {
        super.onEnterScope();
        // Only the current page enters or leaves scope along with this presenter. The check covers
        // getPresenter returning null.
        if (classifyAdapter.getPresenter(currentPos) != null) {
            classifyAdapter.getPresenter(currentPos).performEnterScope();
        }
    }

    @Override
    public void onExitScope() {
        super.onExitScope();
        if (classifyAdapter.getPresenter(currentPos) != null) {
            classifyAdapter.getPresenter(currentPos).performExitScope();
        }
    }

    @Override
    public View getView() {
        return pager;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        classifyAdapter.destroyAll();
    }

    /**
     * 显示
     *
     * @param position 页面位置
     */
    public void show(int position) {
        pager.setVisibility(View.VISIBLE);
        pager.setCurrentItem(position);
        currentPos = position;
    }

    /**
     * 隐藏
     */
    public void hide() {
        // Hiding always resets to the first page, so the next show starts from a known position.
        // currentPos moves after the pager, so onPageSelected still sees the page that leaves scope.
        pager.setVisibility(View.GONE);
        pager.setCurrentItem(0);
        currentPos = 0;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int index) {
        pageIndex = index;
    }

    /**
     * 查找朗读页面的presenter
     *
     * @return 未找到时为null
     */
    public WordTTSPresenter findTtsPresenter() {
        return classifyAdapter.findTtsPresenter();
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int position) {
        if (classifyAdapter.getPresenter(this.currentPos) != null) {
            classifyAdapter.getPresenter(this.currentPos).performExitScope();
        }
        this.currentPos = position;
        if (classifyAdapter.getPresenter(this.currentPos) != null) {
            classifyAdapter.getPresenter(this.currentPos).performEnterScope();
        }
        // The callback gets a position one higher than the pager's. For example, moving from page
        // 0 to page 2 exits page 0, enters page 2 and reports 3.
        callback.onPageSelected(position + 1);
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    public void updateKeyboardHeight() {
        // This runs only once the pager has layout params, which must be FrameLayout.LayoutParams
        // for the cast. It resizes the pager to the keyboard height only when the height differs,
        // which avoids a needless relayout.
        if (pager.getLayoutParams() != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) pager.getLayoutParams();
            if (params.height != KeyBoardLayout.getKeyboardHeight(mContext)) {
                params.height = KeyBoardLayout.getKeyboardHeight(mContext);
                pager.setLayoutParams(params);
            }
        }
    }

    /**
     * The callback that this presenter reports to. Its onPageSelected receives the 1-based
     * position computed above.
     */
    public interface ExtraCallback
            extends RangeListener, WordExtraController {
        int getCurrentPos();

        void onPageSelected(int position);
    }
}
