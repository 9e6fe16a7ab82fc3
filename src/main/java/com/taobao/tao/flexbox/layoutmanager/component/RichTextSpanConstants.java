/*
 * Holds the default grey span background and ImageSpanWatcher, a span watcher that targets either
 * a view or a TextDrawable. When an ImageSpan is added, the watcher unregisters itself and
 * refreshes its target on the main thread, posting a SetSpanTextRunnable when the call arrives on
 * another thread.
 */
package com.taobao.tao.flexbox.layoutmanager.component;

import android.graphics.Color;
import android.text.SpanWatcher;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.taobao.tao.flexbox.layoutmanager.LayoutUtils;
import com.taobao.tao.flexbox.layoutmanager.drawable.TextDrawable;
import com.taobao.tao.flexbox.layoutmanager.view.StaticLayoutView;

public interface RichTextSpanConstants {
    /**
     * Opaque light grey, with 232 for each of red, green and blue.
     */
    int DEFAULT_BG_COLOR = Color.argb(255, 232, 232, 232);

    // 异步图片加载完成后，需要触发当前文本重新渲染
    class ImageSpanWatcher implements SpanWatcher {
        private TextDrawable drawableTarget;

        private View view;
        @Override
        public void onSpanAdded(Spannable text, Object what, int start, int end) {

            if (what instanceof ImageSpan) {
                // Removing itself makes the watcher fire only once per text: later ImageSpans
                // added to the same text trigger no refresh.
                text.removeSpan(this);

                // With neither target set, the image span is still added but nothing is refreshed.
                if (view != null || drawableTarget != null) {
                    if (LayoutUtils.isMainThread()) {
                        updateText(text);
                    } else {
                        LayoutUtils.postToMainThread(new SetSpanTextRunnable(this,text));
                    }
                }
            }
        }

        /**
         * A view target takes precedence over a drawable target. A TextView has the text set
         * again; a StaticLayoutView is only invalidated, so it is redrawn; any other view type
         * gets no update.
         */
        void updateText(Spannable spannable) {
            if(null != view){
                if(view instanceof TextView){
                    ((TextView)view).setText(spannable);
                } else if(view instanceof StaticLayoutView) {
                    view.invalidate();
                }
            } else if(drawableTarget != null) {
                drawableTarget.setText(spannable);
            }
        }

        @Override
        public void onSpanRemoved(Spannable text, Object what, int start, int end) {

        }

        @Override
        public void onSpanChanged(Spannable text, Object what, int ostart, int oend, int nstart, int nend) {

        }

        public void setDrawableTarget(TextDrawable target) {
            this.drawableTarget = target;
        }

        public void setTargetView(View view) {
            this.view = view;
        }
    }
}
