/*
 * TextView base for the QNUI widgets (QNUIButton extends it) with an opt-in big-font mode.
 * baseTextSize keeps the unscaled pixel size, and setTextSize hands the superclass a size scaled
 * by QNUIFontModeManager while enableBigFont is on. The constructor and setEnableBigFont re-apply
 * the base so the flag takes effect. While the mode is on, setText also rescales AbsoluteSizeSpans
 * inside a SpannableString.
 */
package com.taobao.qui.basic;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.CharacterStyle;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.taobao.qui.ImageBridge;
import com.taobao.qui.R;
import com.taobao.qui.util.QNUIFontModeManager;

public class QNUITextView extends TextView {

    private boolean enableBigFont = false;
    private float baseTextSize;

    public QNUITextView(Context context) {
        this(context, null);
    }

    public QNUITextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QNUITextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.QNUITextView);
            try {
                enableBigFont = typedArray.getBoolean(R.styleable.QNUITextView_qnEnableBigFont, false);
            } catch (Exception e) {
                Log.e("QNUIButton", "", e);
            } finally {
                if (typedArray != null) {
                    typedArray.recycle();
                }
            }
        }

        baseTextSize = getTextSize();
        // Passing the XML size back through the override applies scaling once the flag is known.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
    }

    public float scalePxToBigFont(float px) {
        return QNUIFontModeManager.getInstance().scaleSizeClamped(px);
    }

    public float scaleDipToBigFont(float dip) {
        return QNUIFontModeManager.getInstance().scaleSize(dip);
    }

    /**
     * 是否允许大字模式
     */
    public void setEnableBigFont(boolean enableBigFont) {
        this.enableBigFont = enableBigFont;
        // The stored size is unscaled, so re-applying it gives the right result in both
        // directions.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Only a SpannableString is rewritten, in place; other Spanned types, such as the
        // SpannableStringBuilder from QNUIButton, pass through unchanged.
        if (text instanceof SpannableString && enableBigFont) {
            SpannableString ss = (SpannableString)text;
            CharacterStyle[] cs = ss.getSpans(0, text.length(), CharacterStyle.class);
            for (int i = 0; i < cs.length; i++) {
                if (cs[i] instanceof AbsoluteSizeSpan) {
                    AbsoluteSizeSpan span = (AbsoluteSizeSpan)cs[i];
                    // Dip spans use scaleSize and pixel spans use scaleSizeClamped; the result is
                    // truncated to int, so 17.6 becomes 17.
                    float dipOrPx = span.getDip() ?
                            QNUIFontModeManager.getInstance().scaleSize(span.getSize()) :
                            QNUIFontModeManager.getInstance().scaleSizeClamped(span.getSize());
                    AbsoluteSizeSpan newSpan = new AbsoluteSizeSpan((int)dipOrPx);
                    // The new span is added over the same range as the original; the original span
                    // stays on the text.
                    ss.setSpan(newSpan, ss.getSpanStart(span), ss.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        super.setText(text, type);
    }

    @Override
    public void setTextSize(int unit, float size) {
        switch (unit) {
            case TypedValue.COMPLEX_UNIT_PX:
                // Pixel input is stored raw as the base before the clamped scale is applied.
                baseTextSize = size;
                if (enableBigFont) {
                    size = scalePxToBigFont(size);
                }
                break;
            case TypedValue.COMPLEX_UNIT_SP:
            case TypedValue.COMPLEX_UNIT_DIP:
                // For SP and DIP the base is stored in pixels; the dip value is scaled, then
                // converted and sent as PX.
                baseTextSize = ImageBridge.dp2px(getContext(), size);
                if (enableBigFont) {
                    size = scaleDipToBigFont(size);
                }
                size = ImageBridge.dp2px(getContext(), size);
                unit = TypedValue.COMPLEX_UNIT_PX;
                break;
        }
        super.setTextSize(unit, size);
    }
}
