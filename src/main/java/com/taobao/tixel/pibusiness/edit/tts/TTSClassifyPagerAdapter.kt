/*
 * Pager adapter with one page per TTS category. Titles come from the category beans, and each page
 * is an EditorTTSView built from the detail list at the same index. The adapter can also scan its
 * pages to find the first selected voice detail or to reset every selection.
 */
package com.taobao.tixel.pibusiness.edit.tts

import android.content.Context
import com.taobao.taopai.material.bean.MaterialCategoryBean
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder
import com.taobao.tixel.piuikit.pageradapter.TitleListPagerAdapter

class TTSClassifyPagerAdapter(
    private val context: Context,
    private val mBaseEnv: EditorModelHolder,
    private val mTTSHander: TTSManager,
    mTitleList: List<MaterialCategoryBean>,
    mDataList: List<List<MaterialDetail>>,
    private val mCallback: TTSClassifyView.OnTTSClassifyViewCallback,
) : TitleListPagerAdapter<MaterialCategoryBean, BasePresenter2>() {
    /**
     * Indexed in parallel with the title list: page i shows mDataList[i], so both lists need the
     * same length and order.
     */
    private val mDataList : List<List<MaterialDetail>>

    init {
        this.mDataList = mDataList
        setItems(mTitleList)
    }

    /**
     * Pages are keyed by category name, and a null bean gets the empty key.
     */
    override fun getItemKey(o: MaterialCategoryBean?): String? {
        return getBeanName(o)
    }

    protected fun getBeanName(bean: MaterialCategoryBean?): String {
        return if (bean != null) {
            bean.name
        } else ""
    }

    /**
     * Every page must be an EditorTTSView, or the cast throws. Calls resetSelection on each
     * page.
     */
    fun notifyApplyAll() {
        val count = this.count
        for (i in 0 until count) {
            (getItemAt(i) as EditorTTSView).resetSelection()
        }
    }

    /**
     * Pages are checked in index order, so if two pages hold a selection the lower index wins;
     * returns null when none does.
     */
    fun getSelectedDetail(): MaterialDetail? {
        val count = this.count
        for (i in 0 until count) {
            val detail: MaterialDetail? = (getItemAt(i) as EditorTTSView).getSelectedDetail()
            if (detail != null) {
                return detail
            }
        }
        return null
    }

    override fun createItem(context: Context?, position: Int): BasePresenter2? {
        val detailList = mDataList[position]
        return EditorTTSView(context!!, detailList, mBaseEnv, mTTSHander, mCallback)
    }
}
