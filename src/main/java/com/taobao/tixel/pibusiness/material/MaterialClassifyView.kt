/*
 * Bottom dialog body that stacks a category navigation view from a ViewProvider above a ViewPager
 * of category pages, inside a FrameLayout content container. Page changes go to the listener
 * passed in, and dialog state changes go to the optional close callback. Callers attach the pager
 * adapter with setAdapter. They can also add a top-left icon button, shift the pager down, or
 * change how many pages stay alive off screen.
 */
package com.taobao.tixel.pibusiness.material

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.taobao.tixel.pibusiness.R
import com.taobao.tixel.pibusiness.edit.bottom.dialog.BottomDialogBaseView
import com.taobao.tixel.pibusiness.edit.bottom.dialog.PresenterDialog
import com.taobao.tixel.pifoundation.arch.lifecycle.ViewProvider
import com.taobao.tixel.pifoundation.util.ResourceUtil
import com.taobao.tixel.pifoundation.util.style.UiStyles
import com.taobao.tixel.piuikit.common.CommonViewPager
import com.taobao.tixel.piuikit.common.UiViewFactory

class MaterialClassifyView(
    context: Context,
    retriever: ViewProvider,
    listener: ViewPager.OnPageChangeListener,
    callback: PresenterDialog.DialogCloseListener?
) : BottomDialogBaseView(context) {
    /**
     * 内容视图
     */
    private var contentContainer: FrameLayout? = null

    /**
     * 分类导航
     */
    val retriever: ViewProvider

    /**
     * 分类对应内容
     */
    private var viewPager: CommonViewPager

    /**
     * 弹窗事件接口回调
     */
    val callback: PresenterDialog.DialogCloseListener?

    /**
     * @return 内容视图
     */
    override fun getContentView(): View {
        // Created lazily so repeated calls return the same container.
        if (contentContainer == null) {
            contentContainer = FrameLayout(getContext())
        }
        return contentContainer!!
    }

    override fun getTitleText(): String {
        return ResourceUtil.getString(R.string.sticker)
    }

    override fun setState(state: Int) {
        // Without a callback, state changes are dropped.
        if (callback != null) {
            callback.onDialogClose(state)
        }
    }

    fun setAdapter(adapter: PagerAdapter) {
        viewPager.setAdapter(adapter)
        // Setting the off-screen limit to the page count keeps every category page alive once
        // built, so switching back does not rebuild it.
        viewPager.setOffscreenPageLimit(adapter.getCount())
    }

    fun setCurrentItem(position: Int) {
        viewPager.setCurrentItem(position)
    }

    fun setCustomBtn(resId: Int, listener: View.OnClickListener?) {
        // 修改分类导航的样式，保证头部图标是在左上角
        var param: FrameLayout.LayoutParams =
            retriever.getView()!!.getLayoutParams() as FrameLayout.LayoutParams
        // The navigation moves right by 48dp so it clears the 22dp button placed 12dp from the
        // left, which ends at 34dp.
        param.leftMargin = UiStyles.dimen48dp
        val customBtn: ImageView = UiViewFactory.createImageView(getContext(), resId)
        customBtn.setScaleType(ImageView.ScaleType.CENTER_CROP)
        customBtn.setOnClickListener(listener)

        param = FrameLayout.LayoutParams(UiStyles.dimen22dp, UiStyles.dimen22dp)
        param.leftMargin = UiStyles.dp12
        param.topMargin = UiStyles.dimen16dp
        // The button is added to this view itself, not to the content container.
        addView(customBtn, param)
    }

    fun setViewPagerMarginTop(topMargin: Int) {
        val params: FrameLayout.LayoutParams =
            viewPager.getLayoutParams() as FrameLayout.LayoutParams
        // Edits the pager's existing layout params in place.
        params.topMargin = topMargin
    }

    fun setOffscreenPageLimit(limit: Int) {
        viewPager.setOffscreenPageLimit(limit)
    }

    init {
        this.retriever = retriever
        this.callback = callback
        this.viewPager = CommonViewPager(context, false)
        viewPager.addOnPageChangeListener(listener)
        // 内容容器由父类构造时通过 getContentView() 创建
        val contentView = contentContainer
        if (contentView != null) {
            contentView.addView(retriever.getView(), -1, FrameLayout.LayoutParams.WRAP_CONTENT)
            val params: FrameLayout.LayoutParams =
                FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            params.topMargin = UiStyles.dimen50dp
            contentView.addView(viewPager, params)
        }
        if (contentView != null) {
            val layoutParams = contentView.getLayoutParams()
            if (layoutParams != null) {
                // The height is fixed at 320dp only when the container already has layout params.
                layoutParams.height =
                    UiStyles.dimen320dp
            }
        }
    }
}
