/*
 * Builds the fixed list of blur options and wires it to an adapter and a CanvasBgBlurView. A
 * tapped item is marked as current in the adapter and then passed to the optional
 * BlurViewCallback. selectByValue marks entries from a stored value string instead. The view gets
 * the same callback, so close actions reach it without going through the presenter.
 */
package com.taobao.tixel.magicwand.business.edit.background.blur

import android.content.Context
import android.view.View
import com.alibaba.marvel.java.BackgroundBlurType
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.pifoundation.arch.BasePresenter2

class CanvasBgBlurPresenter(context: Context, private val callback: CanvasBgBlurView.BlurViewCallback?) :
    BasePresenter2(context),
    CanvasBgBlurAdapter.ItemSelectListener {
    /**
     * The adapter state is updated before the callback runs, so the callback sees the new entry
     * already marked.
     */
    override fun onItemSelected(data: BlurData) {
        adapter.setCurValue(data)
        callback?.let {
            it.onBlurSelected(data)
        }
    }

    /**
     * The first entry has an empty name, so the adapter shows it as the "none" item. The remaining
     * four go from the lowest to the highest blur.
     */
    private val mData: List<BlurData> = ArrayList<BlurData>().apply {
        add(
            BlurData(
                "",
                null,
                BackgroundBlurType.kNone
            )
        )
        add(
            BlurData(
                "微模糊",
                R.drawable.ic_blur_low,
                BackgroundBlurType.kBlurLow
            )
        )
        add(
            BlurData(
                "轻模糊",
                R.drawable.ic_blur_medium,
                BackgroundBlurType.kBlurMedium
            )
        )
        add(
            BlurData(
                "中模糊",
                R.drawable.ic_blur_high,
                BackgroundBlurType.kBlurHigh
            )
        )
        add(
            BlurData(
                "重模糊",
                R.drawable.ic_blur_max,
                BackgroundBlurType.kBlurMax
            )
        )
    }
    /**
     * Property initializers run in order, so mData must stay declared above this line or the
     * adapter would get an unset list.
     */
    private val adapter: CanvasBgBlurAdapter = CanvasBgBlurAdapter(mData, this)
    private val view: CanvasBgBlurView =
        CanvasBgBlurView(context, adapter, callback)

    override fun getView(): View {
        return view
    }

    /**
     * Compares each entry's blur type value, turned into a string, with the given text. A null or
     * unmatched value changes nothing, and every matching entry is marked.
     */
    fun selectByValue(value: String?) {
        for (d in mData) {
            if (d.blurType.value().toString() == value) {
                d.mIsCurValue = true
                adapter.setCurValue(d)
            }
        }
    }

}
