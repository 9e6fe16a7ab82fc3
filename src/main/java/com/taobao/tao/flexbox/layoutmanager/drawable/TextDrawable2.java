/*
 * Builds and holds an Android text Layout for one text node from a TextPaint and a set of layout
 * settings: Yoga width and measure mode, fixed width, max lines, ellipsize, line spacing and
 * padding. The setters only store values or change the paint, and setText is what runs
 * measureContent, so size and paint settings must be made before setText for the new layout to use
 * them. measureContent first tries a StaticLayout precomputed by TextPreMeasure under the key text
 * plus style JSON. Otherwise it derives a layout width and an ellipsize width from the text's
 * intrinsic width and the constraints, using StaticLayout.Builder on API 23 and later and a
 * reflective constructor below that. For a RichTextSequence it measures the content text, accounts
 * for its replacement span and attaches the finished layout back to the sequence.
 */
package com.taobao.tao.flexbox.layoutmanager.drawable;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;

import androidx.annotation.ColorInt;
import androidx.core.os.TraceCompat;

import com.alibaba.fastjson.JSONObject;
import com.facebook.yoga.YogaConstants;
import com.facebook.yoga.YogaMeasureMode;
import com.taobao.tao.flexbox.layoutmanager.FeatureFlags;
import com.taobao.tao.flexbox.layoutmanager.component.RichTextContainerComponent;
import com.taobao.tao.flexbox.layoutmanager.component.richtext.RichTextSequence;
import com.taobao.tao.flexbox.layoutmanager.log.Logger;
import com.taobao.tao.flexbox.layoutmanager.util.FontLoader;
import com.taobao.tao.flexbox.layoutmanager.util.ReflectionUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class TextDrawable2 {

    /**
     * Reflective StaticLayout constructor cached for all instances; if the lookup throws it stays
     * null and is looked up again on the next call.
     */
    private static Constructor constructor = null;
    /**
     * Below API 18 the FIRSTSTRONG_LTR heuristic is read reflectively from
     * TextDirectionHeuristics; from 18 on the public field is used. Only the reflective
     * constructor in createStaticLayout receives it.
     */
    private static TextDirectionHeuristic textDirection = Build.VERSION.SDK_INT < 18 ? (TextDirectionHeuristic) ReflectionUtils.getStaticField("FIRSTSTRONG_LTR", "android.text.TextDirectionHeuristics") : TextDirectionHeuristics.FIRSTSTRONG_LTR;
    /**
     * 断行策略
     */
    private static int breakStrategy = Build.VERSION.SDK_INT < 23 ? 0 : 1;
    /**
     * Defaults to true, so font padding is included unless setIncludePad2(false) is called before
     * setText.
     */
    private boolean includePad = true;
    private float lineSpacing;
    /**
     * Integer.MAX_VALUE is the "no line limit" value; measureContent skips its overflow checks for
     * it and getLineCount clamps by it.
     */
    private int maxLines = Integer.MAX_VALUE;
    /**
     * Together with width, set by setMeasureSpec; UNDEFINED mode or a negative width lets the text
     * take its own width.
     */
    private YogaMeasureMode measureMode;
    private CharSequence text;
    /**
     * 固定宽度
     */
    private int fixedWidth;
    private Layout textLayout;
    private TextPaint textPaint;
    private TextUtils.TruncateAt truncateAt;
    private float width;

    /**
     * When set and pre-measure is enabled, its JSON string appended to the text forms the lookup
     * key into TextPreMeasure's futureMap.
     */
    private JSONObject styleJson;

    /**
     * Kept only so the getters can report them; the paint holds the shadow layer actually drawn.
     */
    private float shadowRadius, shadowDx, shadowDy;

    public TextDrawable2() {

        textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);

    }

    /**
     * Creates an ellipsizing, line-limited StaticLayout through the 13-argument constructor found
     * by reflection, for API levels without StaticLayout.Builder. On any reflection failure it
     * falls back to the public 7-argument constructor, which ignores align, spacingmult,
     * ellipsize, ellipsizedWidth and maxlines, so such a layout shows every line with no ellipsis.
     */
    public static StaticLayout createStaticLayout(CharSequence source, TextPaint paint, int width, Layout.Alignment align, float spacingmult, float spacingadd, boolean includepad, TextUtils.TruncateAt ellipsize, int ellipsizedWidth, int maxlines) {
        try {
            if (constructor == null) {
                constructor = StaticLayout.class.getConstructor(CharSequence.class, int.class, int.class, TextPaint.class, int.class, Layout.Alignment.class, TextDirectionHeuristic.class, float.class, float.class, boolean.class, TextUtils.TruncateAt.class, int.class, int.class);
                constructor.setAccessible(true);
            }
            try {
                // The whole source, 0 to source.length(), is laid out; the spacing floats are
                // boxed for the reflective call.
                return (StaticLayout) constructor.newInstance(source, 0, source.length(), paint, width, align, textDirection, Float.valueOf(spacingmult), Float.valueOf(spacingadd), includepad, ellipsize, ellipsizedWidth, maxlines);
            } catch (InstantiationException e3) {
                e3.printStackTrace();
                return new StaticLayout(source, paint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, spacingadd, includepad);
            } catch (IllegalAccessException e4) {
                e4.printStackTrace();
                return new StaticLayout(source, paint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, spacingadd, includepad);
            } catch (InvocationTargetException e5) {
                e5.printStackTrace();
                return new StaticLayout(source, paint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, spacingadd, includepad);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return new StaticLayout(source, paint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, spacingadd, includepad);
        } catch (Exception e2) {
            e2.printStackTrace();
            return new StaticLayout(source, paint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, spacingadd, includepad);
        }
    }

    /**
     * Counts how often c occurs; null or empty input gives 0. Example: "a\nb\n" with '\n' gives 2.
     */
    private static int countChar(String str, char c) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        int count = 0;
        int len = str.length();
        for (int i = 0; i < len; i++) {
            if (str.charAt(i) == c) {
                count++;
            }
        }
        return count;
    }

    /**
     * Replaces textLayout on each call; every branch below ends in exactly one layout build, and
     * the trace section opened here is closed on both exits.
     */
    private void measureContent() {
        TraceCompat.beginSection("text measure content");
        // The key is built like the one in TextPreMeasure.submitMeasure, text followed by the JSON
        // string, so a hit needs the same text and an identically serialized style.
        if (FeatureFlags.isTextPreMeasureEnabled() && styleJson!= null) {
            String futureHashMapKey = text + styleJson.toJSONString();
            Future<StaticLayout> future = TextPreMeasure.getInstance().getFutureMap().get(futureHashMapKey);
            // Rich text never takes the precomputed layout, since it needs the span handling and
            // attachLayout below.
            boolean useFuture = (future != null && !(text instanceof RichTextSequence));
            if (useFuture) {
                try {
                    // With a zero timeout a task that is not finished throws; that is caught, and
                    // the text is measured synchronously instead of waiting.
                    textLayout = future.get(0, TimeUnit.MILLISECONDS);
                } catch (Throwable e) {
                    e.printStackTrace();
                    textLayout = null;
                }
                // A finished layout with empty text is not used either and falls through to normal
                // measuring.
                if (textLayout != null && !TextUtils.isEmpty(textLayout.getText())) {
                    TraceCompat.endSection();
                    Logger.d("TNODETExt", "futureHashMap.get text:" + text);
                    return;
                }
            }
        }
        // Rich text is measured as its plain content text while the original sequence can still be
        // laid out below; the sequence is reset before layout.
        CharSequence tempText = this.text;
        boolean noEllipsize = tempText instanceof RichTextSequence;
        ReplacementSpan replacementSpan = null;
        if (noEllipsize) {
            tempText = ((RichTextSequence) tempText).getContentText();
            replacementSpan = ((RichTextSequence) text).getReplacementSpan();
            ((RichTextSequence) text).reset();
            // noEllipsize ends true only for a RichTextSpan that asks to keep its original text;
            // any other span type sets it false.
            if (replacementSpan instanceof RichTextContainerComponent.RichTextSpan)
                noEllipsize = ((RichTextContainerComponent.RichTextSpan) replacementSpan).keepOriginalText();
            else noEllipsize = false;
        }
        float maxIntrinsicWidth;
        // With a replacement span and line breaks, each newline adds one full available width to
        // the estimate. Example: measured 60 px, two newlines, width 100 gives 260.
        if (replacementSpan != null && (tempText.toString().contains("\n"))) {
            maxIntrinsicWidth = textPaint.measureText(tempText.toString()) + countChar(tempText.toString(), '\n') * width;
        } else {
            maxIntrinsicWidth = Layout.getDesiredWidth(tempText, textPaint);
            // Above API 29 the desired width is rounded up so the layout is not a fraction
            // narrower than the text.
            if (Build.VERSION.SDK_INT > 29) {
                maxIntrinsicWidth = (float) Math.ceil(maxIntrinsicWidth);
            }
        }
        // Marquee layouts use the untruncated intrinsic width as layout width, so the whole text
        // stays on one run.
        boolean isMarquee = truncateAt == TextUtils.TruncateAt.MARQUEE;
        // true: lay out the extracted text, false: lay out the original text
        boolean sizeChange = true;
        int spanLen = 0;
        int limitWidthOffset = 0;
        // End truncation with a span reserves room for it: spanLen is the span's width and
        // limitWidthOffset adds back the ellipsis width minus 2 px. Here sizeChange is false when
        // the span keeps its original text.
        if (truncateAt == TextUtils.TruncateAt.END && replacementSpan != null) {
            spanLen = replacementSpan.getSize(textPaint, tempText, 0, tempText.length(), null);
            limitWidthOffset = (int) textPaint.measureText("\u2026") - 2;
            sizeChange = !noEllipsize;
        }
        StaticLayout.Builder builder;
        // fixedWidth > 0 takes the last branch; otherwise the width comes from the content (auto)
        // or from the Yoga width.
        int maxLimitWidth = fixedWidth; // 指定宽度
        if (maxLimitWidth <= 0) {
            int intrinsicWidth = (int) Math.ceil(maxIntrinsicWidth); // 测量宽度
            // Auto width applies when the mode is UNDEFINED, the width is negative, or the whole
            // text already fits within width on one line.
            boolean isAutoWidth = (measureMode == YogaMeasureMode.UNDEFINED || width < 0) // 自适应宽度
                    || (!YogaConstants.isUndefined(maxIntrinsicWidth) && (maxIntrinsicWidth <= width));
            if (isAutoWidth) {
                // Example: UNDEFINED mode, width 100, maxLines 2, intrinsic 250 exceeds 200, so
                // the ellipsize width becomes 250 - spanLen + offset and the original text is laid
                // out.
                if (maxLines == Integer.MAX_VALUE || !(maxIntrinsicWidth > width * maxLines)) {
                    maxLimitWidth = intrinsicWidth;
                } else {
                    maxLimitWidth = intrinsicWidth - spanLen + limitWidthOffset;
                    sizeChange = false;
                }
                // Below API 23 StaticLayout.Builder does not exist, so the reflective helper
                // carries ellipsize and maxLines.
                if (Build.VERSION.SDK_INT < 23) {
                    textLayout = createStaticLayout(sizeChange ? tempText : text
                            , textPaint
                            , isMarquee ? (int) maxIntrinsicWidth : intrinsicWidth
                            , Layout.Alignment.ALIGN_NORMAL
                            , 1.0f
                            , lineSpacing
                            , includePad
                            , truncateAt
                            , maxLimitWidth
                            , maxLines);
                } else {
                    // Line spacing is additive with multiplier 1; the ellipsize width is set only
                    // when truncateAt is non-null.
                    builder = StaticLayout.Builder.obtain(sizeChange ? tempText : text, 0, (sizeChange ? tempText : text).length(), textPaint, isMarquee ? (int) maxIntrinsicWidth : intrinsicWidth).setAlignment(Layout.Alignment.ALIGN_NORMAL).setLineSpacing(lineSpacing, 1.0f).setIncludePad(includePad).setBreakStrategy(breakStrategy).setMaxLines(maxLines).setHyphenationFrequency(1);
                    if (truncateAt != null) {
                        builder.setEllipsize(truncateAt).setEllipsizedWidth(maxLimitWidth);
                    }
                    textLayout = builder.build();
                }
            } else {
                // Constrained width: text laid out at width, ellipsized at width unless it
                // overflows maxLines lines. Example: width 100, intrinsic 250, maxLines 2, spanLen
                // 30, ellipsis 12 px gives offset 10 and ellipsize width 80.
                maxLimitWidth = (int) width;
                if (maxLines != Integer.MAX_VALUE && maxIntrinsicWidth > maxLines * width) {
                    maxLimitWidth = (int) (width - spanLen + limitWidthOffset);
                    sizeChange = false;
                }
                if (Build.VERSION.SDK_INT < 23) {
                    textLayout = createStaticLayout(sizeChange ? tempText : text
                            , textPaint
                            , isMarquee ? (int) maxIntrinsicWidth : (int) width
                            , Layout.Alignment.ALIGN_NORMAL
                            , 1.0f
                            , lineSpacing
                            , includePad
                            , truncateAt
                            , maxLimitWidth
                            , maxLines);
                } else {
                    builder = StaticLayout.Builder.obtain(sizeChange ? tempText : text, 0, (sizeChange ? tempText : text).length(), textPaint, isMarquee ? (int) maxIntrinsicWidth : (int) width).setAlignment(Layout.Alignment.ALIGN_NORMAL).setLineSpacing(lineSpacing, 1.0f).setIncludePad(includePad).setBreakStrategy(breakStrategy).setMaxLines(maxLines).setHyphenationFrequency(1);
                    if (truncateAt != null) {
                        builder.setEllipsize(truncateAt).setEllipsizedWidth(maxLimitWidth);
                    }
                    textLayout = builder.build();
                }
            }
        } else {
            // The layout is never wider than the text itself: fixedWidth 200 and intrinsic 150
            // give 150.
            float minWidth = Math.min((float) fixedWidth, maxIntrinsicWidth);
            int fixWidth = (int) minWidth;
            // The overflow test uses fixedWidth, not the narrowed minWidth.
            if (maxLines == Integer.MAX_VALUE || !(maxIntrinsicWidth > (float) fixedWidth * maxLines)) {
                maxLimitWidth = fixWidth;
            } else {
                maxLimitWidth = (int) (minWidth - spanLen + limitWidthOffset);
                sizeChange = false;
            }
            if (Build.VERSION.SDK_INT < 23) {
                textLayout = createStaticLayout(sizeChange ? tempText : text, textPaint, isMarquee ? (int) maxIntrinsicWidth : fixWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, lineSpacing, includePad, truncateAt, maxLimitWidth, maxLines);
            } else {
                builder = StaticLayout.Builder.obtain(sizeChange ? tempText : text, 0, (sizeChange ? tempText : text).length(), textPaint, isMarquee ? (int) maxIntrinsicWidth : fixWidth).setAlignment(Layout.Alignment.ALIGN_NORMAL).setLineSpacing(lineSpacing, 1.0f).setMaxLines(maxLines).setIncludePad(includePad).setBreakStrategy(breakStrategy).setHyphenationFrequency(1);
                if (truncateAt != null) {
                    builder.setEllipsize(truncateAt).setEllipsizedWidth(maxLimitWidth);
                }
                textLayout = builder.build();
            }
        }
        // Lets the rich-text sequence read the layout just built.
        if (text instanceof RichTextSequence) {
            ((RichTextSequence) text).attachLayout(textLayout);
        }
        TraceCompat.endSection();
    }

    /**
     * Stores the values for the getters and applies them with the color to the paint's shadow
     * layer.
     */
    public void setShadow(float radius, float dx, float dy, @ColorInt int color) {
        shadowRadius = radius;
        shadowDx = dx;
        shadowDy = dy;
        textPaint.setShadowLayer(radius, dx, dy, color);
    }


    @Deprecated
    public void applyTypeface(Context context, Typeface typeface) {
        // FontLoader's typeface gets fake bold and skew cleared; a typeface is assigned only when
        // it is a different object from the current one.
        if (typeface == FontLoader.getTypeface(context)) {
            textPaint.setFakeBoldText(false);
            textPaint.setTextSkewX(0.0f);
        }
        if (textPaint.getTypeface() != typeface) {
            textPaint.setTypeface(typeface);
        }
    }

    /**
     * Stored only; takes effect on the next setText.
     */
    public void setMeasureSpec(YogaMeasureMode mode, float size) {
        measureMode = mode;
        width = size;
    }

    public ReplacementSpan getReplacementSpan() {
        if (text instanceof RichTextSequence) {
            return ((RichTextSequence) text).getReplacementSpan();
        }
        return null;
    }

    public TextPaint getTextPaint() {
        return textPaint;
    }

    public int getFixedWidth() {
        return fixedWidth;
    }

    public TextUtils.TruncateAt getEllipsize() {
        return truncateAt;
    }

    public float getShadowDx() {
        return shadowDx;
    }

    public float getShadowDy() {
        return shadowDy;
    }

    public float getShadowRadius() {
        return shadowRadius;
    }

    /**
     * Moves the layout from the other drawable and leaves it with null, so that one needs a new
     * setText before getHeight or getWidth.
     */
    public void transferLayoutFrom(TextDrawable2 textDrawable2) {
        textLayout = textDrawable2.textLayout;
        textDrawable2.textLayout = null;
    }

    public void setIncludePad2(boolean pad) {
        includePad = pad;
    }

    /**
     * Needs a layout from setText or transferLayoutFrom; with none, textLayout is null here.
     */
    public int getHeight() {
        return textLayout.getHeight();
    }

    public int getLineCount() {
        // Clamped to maxLines; 1 when no layout exists yet.
        return textLayout != null ? Math.min(maxLines, textLayout.getLineCount()) : 1;
    }

    public int getOpacity() {
        return textPaint.getAlpha() < 255 ? -3 : -1;
    }

    public CharSequence getText() {
        return text;
    }

    public int getTextColor() {
        return textPaint != null ? textPaint.getColor() : 1;
    }

    public Layout getTextLayout() {
        return textLayout;
    }

    public float getTextSize() {
        return textPaint.getTextSize();
    }

    public Typeface getTypeface() {
        return textPaint.getTypeface();
    }

    public int getWidth() {
        return textLayout.getWidth();
    }

    public void setFixedWidth(int w) {
        fixedWidth = w;
    }

    public void setStyleJson(JSONObject json) {
        styleJson = json;
    }

    public void setAlpha(int alpha) {
        // The paint is changed only when the alpha differs.
        if (textPaint.getAlpha() != alpha) {
            textPaint.setAlpha(alpha);
        }
    }

    public void setEllipsize(TextUtils.TruncateAt truncateAt2) {
        truncateAt = truncateAt2;
    }

    public void setLineSpacing(int pixels) {
        // Stored as pixels added between lines; used on the next setText.
        lineSpacing = pixels;
    }

    public void setMaxLines(int lines) {
        maxLines = lines;
    }

    public void setText(CharSequence text2) {
        // Null becomes an empty string, and the layout is rebuilt synchronously on every call.
        text = text2 == null ? "" : text2;
        measureContent();
    }

    public void setTextColor(int color) {
        if (textPaint.getColor() != color) {
            textPaint.setColor(color);
        }
    }

    public void setTextSize(float size) {
        textPaint.setTextSize(size);
    }

    public void setTypeface(Typeface tf, int style) {
        // A null typeface is replaced by the default one for the style. Style bits the typeface
        // lacks are simulated: a bold typeface asked for style 3 gives ~1 & 3 = 2, so no fake bold
        // but a -0.25 skew.
        if (tf == null) {
            tf = Typeface.defaultFromStyle(style);
        }
        if (textPaint.getTypeface() != tf) {
            textPaint.setTypeface(tf);
        }
        if (style > 0) {
            // style bits the typeface itself does not provide
            int typefaceStyle = ~(tf != null ? tf.getStyle() : 0) & style;

            textPaint.setFakeBoldText((typefaceStyle & 1) != 0);
            textPaint.setTextSkewX((typefaceStyle & 2) != 0 ? -0.25f : 0.0f);
            return;
        }
        textPaint.setFakeBoldText(false);
        textPaint.setTextSkewX(0.0f);
    }

    public void setTextDecoration(String decoration) {
        // Null clears both flags. Otherwise only "line-through" or "underline" set their flag;
        // neither clears the other flag, and any other string changes nothing.
        if (decoration == null) {
            textPaint.setUnderlineText(false);
            textPaint.setStrikeThruText(false);
            return;
        }
        // Starts at a value that matches no case below, so an unrecognized string reaches default.
        char c = 65535;
        // The hash only picks a candidate; equals confirms the exact string before c is set.
        switch (decoration.hashCode()) {
            case -1171789332:
                if (decoration.equals("line-through")) {
                    c = 0;
                    break;
                }
                break;
            case -1026963764:
                if (decoration.equals("underline")) {
                    c = 1;
                    break;
                }
                break;
        }
        switch (c) {
            case 0:
                textPaint.setStrikeThruText(true);
                return;
            case 1:
                textPaint.setUnderlineText(true);
                return;
            default:
                return;
        }
    }

}
