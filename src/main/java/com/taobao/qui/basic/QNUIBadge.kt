package com.taobao.qui.basic

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import com.taobao.qui.ImageBridge
import com.taobao.qui.QuiResources
import kotlin.math.absoluteValue

class QNUIBadge : View {
    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val ta: TypedArray? = context?.obtainStyledAttributes(attrs, QuiResources.styleable.QNUIBadge)
        val unreadNum: Int? = ta?.getInt(QuiResources.styleable.QNUIBadge_qnUnreadNum, 0)
        ta?.recycle()
        backgroundPaint.color = resources.getColor(QuiResources.color.qnui_red_hint_color)
        backgroundPaint.style = Paint.Style.FILL
        backgroundPaint.isAntiAlias = true
        text = formatUnreadNum(unreadNum?.toLong() ?: 0)
        textPaint.color = Color.WHITE
        textPaint.textSize = ImageBridge.dp2px(context, 10f).toFloat()
        textPaint.isAntiAlias = true
        textPaint.textAlign = Paint.Align.CENTER
    }

    private val backgroundPaint = Paint()
    private val textPaint = TextPaint()
    private val rect = Rect()
    private val rectF = RectF()
    private var viewHeight = 0
    private var viewWidth = 0
    private var text: String? = null
    private var dotMode: Boolean = false

    private fun updateSize() {
        var showWidth: Int
        if (isTextMode()) {
            val fontMetrics = textPaint.fontMetrics
            textPaint.getTextBounds(text, 0, text?.length ?: 0, rect)
            viewHeight = (fontMetrics.descent.absoluteValue + fontMetrics.ascent.absoluteValue + fontMetrics.leading + ImageBridge.dp2px(context, 1F) * 2F).toInt()
            showWidth = viewHeight
            if ((text?.length ?: 0) > 1) {
                showWidth = rect.width() + ImageBridge.dp2px(context, 2f) * 2
            }
        } else {
            viewHeight = ImageBridge.dp2px(context, 6f)
            showWidth = ImageBridge.dp2px(context, 6f)
        }
        viewWidth = showWidth
        setMeasuredDimension(viewWidth, viewHeight)
    }

    private fun isTextMode(): Boolean {
        return !(dotMode || text.isNullOrEmpty())
    }

    private fun formatUnreadNum(unreadNum: Long): String? {
        if (unreadNum in 1..99) return unreadNum.toString()
        return if (unreadNum > 99) "99+" else null
    }

    private fun drawBadge(canvas: Canvas) {
        if (isTextMode()) {
            val path = Path()
            rectF.set(0f, 0f, viewHeight.toFloat(), viewHeight.toFloat())
            path.addArc(rectF, 90f, 180f)
            path.lineTo((viewWidth - viewHeight.shr(1)).toFloat(), 0f)
            rectF.set((viewWidth - viewHeight).toFloat(), 0f, viewWidth.toFloat(), viewHeight.toFloat())
            path.addArc(rectF, 270f, 180f)
            path.lineTo(viewHeight.shr(1).toFloat(), viewHeight.toFloat())
            canvas.drawPath(path, backgroundPaint)
            val fontMetrics = textPaint.fontMetrics
            val diff = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom
            val baseH = rectF.centerY() + diff
            canvas.drawText(text, viewWidth.shr(1).toFloat(), baseH, textPaint)
        } else {
            canvas.drawCircle(ImageBridge.dp2px(context, 3f).toFloat(), ImageBridge.dp2px(context, 3f).toFloat(), ImageBridge.dp2px(context, 3f).toFloat(), backgroundPaint)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawBadge(canvas)
    }

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        updateSize()
    }

    fun setUnreadNum(unreadNum: Int) {
        this.text = formatUnreadNum(unreadNum.toLong())
        requestLayout()
    }

    fun setUnreadNum(unreadNum: Long) {
        this.text = formatUnreadNum(unreadNum)
        requestLayout()
    }

    fun setText(text: String?) {
        this.text = text
        requestLayout()
    }

    companion object
}
