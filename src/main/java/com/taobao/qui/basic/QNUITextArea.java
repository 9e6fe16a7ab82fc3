/*
 * Multi-line EditText with the same opt-in big-font sizing as the text views. baseTextSize holds
 * the unscaled pixel size, and setTextSize scales it through QNUIFontModeManager whenever
 * enableBigFont is set. Finishing construction or toggling the flag sends baseTextSize through
 * setTextSize again, so the shown size follows the flag.
 */
package com.taobao.qui.basic;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.widget.EditText;

import com.taobao.qui.ImageBridge;
import com.taobao.qui.R;
import com.taobao.qui.util.QNUIFontModeManager;

public class QNUITextArea extends EditText {
    private boolean enableBigFont = false;
    private float baseTextSize;

    public QNUITextArea(Context context) {
        this(context, null);
    }

    public QNUITextArea(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QNUITextArea(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.QNUITextArea);
            try {
                enableBigFont = typedArray.getBoolean(R.styleable.QNUITextArea_qnEnableBigFont, false);
            } catch (Exception e) {
                Log.e("QNUIButton", "", e);
            } finally {
                if (typedArray != null) {
                    typedArray.recycle();
                }
            }
        }

        baseTextSize = getTextSize();
        // Runs after the attribute is read, so the starting size already reflects qnEnableBigFont.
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
        // Because baseTextSize is never the scaled value, switching the flag back off restores the
        // original size.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
    }

    @Override
    public void setTextSize(int unit, float size) {
        switch (unit) {
            case TypedValue.COMPLEX_UNIT_PX:
                // The raw pixel value is remembered before any scaling; scaling uses the clamped
                // variant.
                baseTextSize = size;
                if (enableBigFont) {
                    size = scalePxToBigFont(size);
                }
                break;
            case TypedValue.COMPLEX_UNIT_SP:
            case TypedValue.COMPLEX_UNIT_DIP:
                // The base is kept in pixels, while scaling is applied to the dip value before
                // dp2px; the unit is then rewritten to PX for the superclass.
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
