package com.taobao.qui.dataInput

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.taobao.qui.ImageBridge
import com.taobao.qui.QuiResources
import com.taobao.qui.basic.QNUITag

class QNUISelectGroupGridLayout : GridLayout {
    constructor(context: Context) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        if (attrs != null) {
            val a: TypedArray? = context?.obtainStyledAttributes(attrs, QuiResources.styleable.QNUISelectGroupGridLayout)
            try {
                itemHorizontalMargin = a?.getDimensionPixelSize(QuiResources.styleable.QNUISelectGroupGridLayout_qnItemHorizontalMargin, itemHorizontalMargin)
                        ?: itemHorizontalMargin
                itemVerticalMargin = a?.getDimensionPixelSize(QuiResources.styleable.QNUISelectGroupGridLayout_qnItemVerticalMargin, itemVerticalMargin)
                        ?: itemVerticalMargin
                multiSelect = a?.getInt(QuiResources.styleable.QNUISelectGroupGridLayout_qnSelectMode, 0) == 1
                bigFont = a?.getBoolean(QuiResources.styleable.QNUISelectGroupGridLayout_qnEnableBigFont, false) ?: false
            } catch (e: Exception) {
                Log.w("QNUISelectGroupView", "get attr error")
            } finally {
                a?.recycle()
            }
        }
    }

    private var itemHorizontalMargin = ImageBridge.dp2px(context, 9.5f)
    private var itemVerticalMargin = ImageBridge.dp2px(context, 12f)
    private var bigFont: Boolean = false
    internal val items = mutableListOf<SelectItem>()
    internal var multiSelect = false

    internal var selectedTag: QNUITag? = null//单选模式下使用。
    internal var selectListener: OnSelectChangeListener? = null

    fun setEnableBigFont(isBigFont: Boolean) {
        this.bigFont = isBigFont
        for (i in 0 until childCount) {
            if (getChildAt(i) is QNUITag) {
                (getChildAt(i) as QNUITag).setEnableBigFont(this.bigFont)
            }
        }
    }

    fun setEnableMultiSelect(isMulti: Boolean) {
        multiSelect = isMulti
    }

    fun setSelectChangeListener(selectChangeListener: OnSelectChangeListener) {
        this.selectListener = selectChangeListener
    }

    fun setItemMargin(marginHorizontal: Int, marginVertical: Int) {
        itemHorizontalMargin = marginHorizontal
        itemVerticalMargin = marginVertical
    }

    fun setGridLayoutItems(items: List<SelectItem>?) {
        removeAllViews()
        this.items.clear()
        selectedTag = null
        if (items.isNullOrEmpty()) {
            return
        }
        for (index in items.indices) {
            val tag = QNUITag(context).also {
                it.setTagType(QNUITag.TagType.SELECT)
            }
            val params = GridLayout.LayoutParams(LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT)).also {
                it.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f)
                if ((index + 1) % columnCount != 0) {
                    it.rightMargin = itemHorizontalMargin
                }
                if (index + columnCount < items.size) {
                    it.bottomMargin = itemVerticalMargin
                }
            }
            tag.layoutParams = params
            tag.text = items[index].title
            tag.isEnabled = items[index].isEnabled
            tag.maxLines = 1
            tag.ellipsize = TextUtils.TruncateAt.MIDDLE
            if (items[index].isSelected) {
                tag.setSelected(true)
                this.items.add(items[index])
                selectedTag = tag
            }
            tag.setEnableBigFont(this.bigFont)
            tag.setOnClickListener(ItemClickListener(this, tag, items, index))
            addView(tag)
        }
        // Fill the rest of an incomplete single row with a transparent placeholder
        if (items.size in 1 until columnCount) {
            var params = GridLayout.LayoutParams(LinearLayout.LayoutParams(ImageBridge.dp2px(context, -1f), ImageBridge.dp2px(context, 1f))).also {
                it.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, columnCount - items.size, (columnCount - items.size).toFloat())
            }
            addView(TextView(context).also { tv ->
                tv.layoutParams = params
                tv.setBackgroundColor(Color.TRANSPARENT)
                tv.isClickable = false
            })
        }
    }

    class SelectItem {
        val isSelected: Boolean = false
        val title: String? = null
        val isEnabled: Boolean = true
    }

    interface OnSelectChangeListener {
        fun onSelectChanged(selectedItems: List<SelectItem>)
    }
}
