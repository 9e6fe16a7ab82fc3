// Stand-in for the lite effect script engine's models: a text element and its style.
package com.taobao.ugcvision.core.script.models;

import android.graphics.PointF;

public class TextModel extends VisualBaseModel {
    public enum Justification {
        LEFT_ALIGN, RIGHT_ALIGN, CENTER
    }

    public static class Shadow {
        public float dx;
        public float dy;
        public float radius;
        public int color;
        public float opacity;
    }

    public String content;
    public String placeHolderContent;
    public int maxTextLength;
    public int minTextLength;
    public String fontName;
    public float fontSize;
    public float lineHeight;
    public Justification justification = Justification.LEFT_ALIGN;
    public int textColorInt;
    public int strokeColor;
    public float strokeWidth;
    public boolean strokeOverFill;
    public boolean obliqueEnable;
    /** Point text keeps one line; otherwise the text wraps in its box. */
    public boolean pointText;
    /** Where the text's box starts relative to its anchor. */
    public PointF ps;
    public Shadow mShadow;

    /** New text and font (a null font path or a size of 0 keeps the current one); the element is redrawn. */
    public void setContent(String content, String fontPath, float fontSize) {
        this.content = content;
        if (fontPath != null) {
            fontName = fontPath;
        }
        if (fontSize > 0) {
            this.fontSize = fontSize;
        }
        hasTransformChanged = true;
    }

    /** As above; hidden text becomes empty. */
    public void setContent(String content, boolean showText, String fontPath) {
        setContent(showText ? content : "", fontPath, 0f);
    }
}
