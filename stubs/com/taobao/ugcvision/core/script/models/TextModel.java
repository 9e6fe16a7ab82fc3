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
}
