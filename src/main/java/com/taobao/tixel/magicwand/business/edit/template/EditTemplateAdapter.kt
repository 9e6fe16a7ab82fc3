/*
 * Shows a fixed list of EditTemplateBean, one EditTemplateItemView per cell. Every cell gets the
 * same size, derived from the screen width, and each view created receives the click callback.
 */
package com.taobao.tixel.magicwand.business.edit.template

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.taobao.tixel.magicwand.common.view.CommonViewHolder
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants

class EditTemplateAdapter constructor(private val mList: List<EditTemplateBean>, mCallback: (EditTemplateBean, Boolean) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val itemCallback: (EditTemplateBean, Boolean) -> Unit
    /**
     * Cell width for three columns with four dp12 gaps. For example, with a 1080px screen and dp12
     * of 36px this gives (1080 - 144) / 3 = 312.
     */
    private val mWidth: Int = (ThemeConstants.screenWidth - ThemeConstants.dp12 * 4) / 3

    init {
        itemCallback = mCallback
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates EditTemplateItemView.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as EditTemplateItemView).bind(mList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context: Context = parent.context
        val view = EditTemplateItemView(context, itemCallback)
        // A 9:16 portrait area plus dimen32Dp for the strip under it. A width of 312 gives 312 *
        // 16 / 9 = 554 with integer division, plus the strip.
        val height: Int = mWidth * 16 / 9 + ThemeConstants.dimen32Dp
        view.layoutParams = ViewGroup.LayoutParams(mWidth, height)
        return CommonViewHolder(view)
    }
}
