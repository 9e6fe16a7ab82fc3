package com.taobao.qui.basic

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import com.taobao.qui.ImageBridge
import com.taobao.qui.QuiResources

class QNUITag : QNUITextView {
    constructor(context: Context) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        var tagType = TagType.READ
        var tagColor = resources.getColor(QuiResources.color.qnui_blue_hint_color)
        var textColor = tagColor
        var bgColor = ImageBridge.withAlpha(0.06f, tagColor)
        if (attrs != null) {
            val mTypedArray: TypedArray? = context?.obtainStyledAttributes(attrs, QuiResources.styleable.QNUITag)
            try {
                var typeIndex = mTypedArray?.getInt(QuiResources.styleable.QNUITag_qnTagType, 0)
                tagType = TagType.values()[typeIndex ?: 0]
                tagColor = mTypedArray?.getColor(QuiResources.styleable.QNUITag_qnTagColor, tagColor) ?: tagColor
                textColor = mTypedArray?.getColor(QuiResources.styleable.QNUITag_qnTagTextColor,
                        tagColor) ?: tagColor
                bgColor = mTypedArray?.getColor(QuiResources.styleable.QNUITag_qnTagBgColor,
                        ImageBridge.withAlpha(0.06f, tagColor)) ?: ImageBridge.withAlpha(0.06f, tagColor)
            } catch (e: Exception) {
                Log.w("QNUITag", "get attr error")
            } finally {
                mTypedArray?.recycle()
            }
        }
        itemPaddingBottom = paddingBottom
        itemPaddingLeft = paddingLeft
        itemPaddingRight = paddingRight
        itemPaddingTop = paddingTop
        setTagType(tagType, tagColor, textColor, bgColor)
    }

    private var itemPaddingTop = 0
    private var itemPaddingLeft = 0
    private var itemPaddingRight = 0
    private var itemPaddingBottom = 0

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    fun setTagType(tagType: TagType,
                   tagColor: Int = resources.getColor(QuiResources.color.qnui_blue_hint_color),
                   textColor: Int = tagColor,
                   bgColor: Int = ImageBridge.withAlpha(0.06f, tagColor)) {
        if (tagType == TagType.SELECT) {
            background = resources.getDrawable(QuiResources.drawable.qui_tag_item_select)
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            val paddingT = if (itemPaddingTop <= 0) ImageBridge.dp2px(context, 7f) else itemPaddingTop
            val paddingB = if (itemPaddingBottom <= 0) ImageBridge.dp2px(context, 7f) else itemPaddingBottom
            setPadding(ImageBridge.dp2px(context, 9f), paddingT, ImageBridge.dp2px(context, 9f), paddingB)
            setTextColor(resources.getColorStateList(QuiResources.color.qui_tag_text_selector))
        } else {
            background = GradientDrawable().also {
                it.setColor(bgColor)
                it.cornerRadius = ImageBridge.dp2px(context, 3f).toFloat()
            }
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            val paddingT = if (itemPaddingTop <= 0) ImageBridge.dp2px(context, 2f) else itemPaddingTop
            val paddingB = if (itemPaddingBottom <= 0) ImageBridge.dp2px(context, 2f) else itemPaddingBottom
            setPadding(ImageBridge.dp2px(context, 3f), paddingT, ImageBridge.dp2px(context, 3f), paddingB)
            setTextColor(textColor)
        }
        gravity = Gravity.CENTER
    }

    enum class TagType(private val type: Int) {
        READ(0), SELECT(1)
    }
}
