package com.taobao.tao.flexbox.layoutmanager.component;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import com.taobao.tao.flexbox.layoutmanager.core.Component;
import com.taobao.tao.flexbox.layoutmanager.core.ViewParamsComponent;

/**
 * A text node that draws its child spans (text, images) itself as one rich text.
 */
public class RichTextContainerComponent extends Component implements ViewParamsComponent {
    /**
     * A span drawn in line; keepOriginalText says whether ellipsizing still measures the original
     * text.
     */
    public abstract static class RichTextSpan extends ReplacementSpan {
        public boolean keepOriginalText() {
            return false;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            return Math.round(paint.measureText(text, start, end));
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                         Paint paint) {
            canvas.drawText(text, start, end, x, y, paint);
        }
    }
}
