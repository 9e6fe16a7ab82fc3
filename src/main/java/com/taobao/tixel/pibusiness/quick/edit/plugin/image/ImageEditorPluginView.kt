/*
 * Full-screen horizontal pager of image pages, with a "current/total" counter pinned to the top
 * right. setList replaces the adapter items, resets to the first page and sets the counter total.
 * A page-change callback then rewrites the label from the selected position and the stored total.
 */
package com.taobao.tixel.pibusiness.quick.edit.plugin.image

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.taobao.tixel.pibusiness.select.base.model.bean.BaseLocalMediaBean
import com.taobao.tixel.pifoundation.util.style.DrawableFactory
import com.taobao.tixel.pifoundation.util.style.UiStyles
import com.taobao.tixel.piuikit.common.UiViewFactory
import me.drakeet.multitype.MultiTypeAdapter

class ImageEditorPluginView(context: Context) : FrameLayout(context){
    private val pager: ViewPager2 = ViewPager2(context).apply {
        orientation = ViewPager2.ORIENTATION_HORIZONTAL
    }
    private var mTotalCount : Int = 0
    /**
     * Counter label: single-line white text at size 15, drawn on a dark rounded background.
     */
    private val mTextView: TextView = UiViewFactory.createSingleLineTextView(context, 0xffffffff.toInt(),15)
    private val adapter = MultiTypeAdapter()


    private fun initView() {
        addView(pager, -1, -1)
        adapter.register<Any>(BaseLocalMediaBean::class.java, ImageEditorItemBinder(this))
        pager.setAdapter(adapter)
        pager.setOffscreenPageLimit(1)
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback(){
            override fun onPageSelected(position: Int) {
                // The label is 1-based. For example, position 2 of 5 reads "3/5".
                mTextView.text = "${position + 1}/${mTotalCount}"
            }
        })
        mTextView.apply {
            background = DrawableFactory.createSolidRoundedGradient(UiStyles.colorHex242424, UiStyles.dimen15dp)
            setPadding(UiStyles.dp12, UiStyles.dimen4dp, UiStyles.dp12, UiStyles.dimen4dp)
        }
        val params = LayoutParams(-2, -2)
        params.gravity = Gravity.RIGHT
        params.topMargin = UiStyles.dimen48dp
        params.rightMargin = UiStyles.dp12
        addView(mTextView, params)

    }

    fun setList(list: List<BaseLocalMediaBean>) {
        adapter.items = list
        adapter.notifyDataSetChanged()
        // Jumps to the first page without animation and writes "1/N" directly, whether or not a
        // page callback fires. An empty list reads "1/0".
        pager.setCurrentItem(0, false)
        mTotalCount = list.size
        mTextView.text = "1/${mTotalCount}"
    }

    /**
     * Runs after the property initializers above, so pager, label and adapter already exist when
     * initView uses them.
     */
    init {
        initView()
    }
}
