/*
 * Collects text styling for one element: content, font size and family, color, alignment, line
 * limits, spacing and decoration. applyAttributes reads "trim" before the base pass, then settles
 * an alignment fallback and loads the Typeface from the final font fields. fromStyle builds an
 * instance from an inline "name: value; ..." string through the same path. Text goes through
 * trimming, the "@icon-" lookup and an optional FlexLineHeightSpan, and getContentLength and
 * getContentString report on the stored text.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver.element;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;

import com.taobao.tao.flexbox.layoutmanager.ColorUtil;
import com.taobao.tao.flexbox.layoutmanager.LayoutUtils;
import com.taobao.tao.flexbox.layoutmanager.core.RenderManager;
import com.taobao.tao.flexbox.layoutmanager.filter.StringUtils;
import com.taobao.tao.flexbox.layoutmanager.textspan.FlexLineHeightSpan;
import com.taobao.tao.flexbox.layoutmanager.util.DataUriDecoder;
import com.taobao.tao.flexbox.layoutmanager.util.FontLoader;

import java.util.HashMap;

public class TextResolver extends AttrParams {
    public static float DEFAULT_FONT_SIZE;
    public boolean bold;
    public TextUtils.TruncateAt ellipsize;
    public String fontFamily;
    public float fontSize;
    public String fontStyleName;
    public int textStyle;
    public boolean isIcon;
    public int lineHeight;
    public int lineSpacing;
    public int maxLength;
    public int maxLines;
    public CharSequence text;
    public int textAlign;
    public String textDecoration;
    public String trimMode;
    public int verticalAlign;
    public Typeface typeface;
    public int color;
    public int placeholderColor;

    static {
        // Computed once when the class loads, from the context RenderManager returns at that
        // moment; every new instance takes it as its fontSize.
        TextResolver.DEFAULT_FONT_SIZE = DataUriDecoder.toPixelSize(RenderManager.getAppContext(), 14);
    }

    public TextResolver() {
        super();
        this.fontSize = DEFAULT_FONT_SIZE;
        this.textAlign = 16;
        this.color = 1;
        this.placeholderColor = 1;
        // 2147483647 is Integer.MAX_VALUE; case 8 maps a "lines" value of 0 back to it.
        this.maxLines = 2147483647;
        this.ellipsize = TextUtils.TruncateAt.END;
        this.verticalAlign = 0;
        this.maxLength = -1;
    }

    /**
     * Splits on ';' into declarations and each on ':' into name and value, trimming both. Example:
     * "font-size: 12; color:#333" gives {font-size=12, color=#333}. A declaration that does not
     * split into exactly two pieces, such as one whose value itself contains ':', is dropped.
     */
    public static TextResolver fromStyle(Context ctx, String style) {
        HashMap variables = new HashMap();
        TextResolver result = new TextResolver();
        if (style != null) {
            String[] declarations = LayoutUtils.split(style, ';');
            int len = declarations.length;
            int j = 0;
            while (j < len) {
                String val = declarations[j];
                String[] keys = LayoutUtils.split(val, ':');
                if (keys != null && keys.length == 2) {
                    variables.put(keys[0].trim(), keys[1].trim());
                }

                j++;
            }
        }

        // A null style still runs applyAttributes, with an empty map.
        result.applyAttributes(ctx, variables);
        return result;
    }

    private SpannableString getLineHeightSpannableString(final String str) {
        final SpannableString spanStr = new SpannableString(str);
        FlexLineHeightSpan span=new FlexLineHeightSpan(this.lineHeight);
        // The span covers the whole string and uses lineHeight as it is at the time of the call.
        spanStr.setSpan(span, 0, str.length(), 17);
        return spanStr;
    }

    @Override
    public void applyAttributes(Context ctx, HashMap properties) {
        if (properties != null) {
            // Read before the base pass so that trimMode is already known when the text value is
            // handled.
            this.trimMode = (String)properties.get("trim");
        }

        super.applyAttributes(ctx, properties);
        // When ellipsize is null and neither alignment key was given, textAlign is replaced.
        if (this.ellipsize == null && !properties.containsKey("text-align") && !properties.containsKey("align")) {
            this.textAlign = 8388611;
        }

        // Loaded after the base pass so it uses the final fontFamily, fontStyleName, isIcon and
        // bold.
        this.typeface = FontLoader.loadTypeface(ctx, this.fontFamily, this.fontStyleName, this.isIcon, this.bold);
    }

    @Override
    public void copyFrom(AttrParams resolver) {
        super.copyFrom(resolver);
        // The cast throws ClassCastException for other AttrParams types. trimMode and
        // textDecoration are not copied, and text and typeface are shared by reference.
        TextResolver other = (TextResolver)resolver;
        this.fontSize = other.fontSize;
        this.textAlign = other.textAlign;
        this.lineSpacing = other.lineSpacing;
        this.bold = other.bold;
        this.fontStyleName = other.fontStyleName;
        this.textStyle = other.textStyle;
        this.color = other.color;
        this.placeholderColor = other.placeholderColor;
        this.maxLines = other.maxLines;
        this.ellipsize = other.ellipsize;
        this.lineHeight = other.lineHeight;
        this.verticalAlign = other.verticalAlign;
        this.maxLength = other.maxLength;
        this.text = other.text;
        this.isIcon = other.isIcon;
        this.fontFamily = other.fontFamily;
        this.typeface = other.typeface;
    }

    @Override
    public int getContentLength() {
        int length;
        // Counts characters of the stored text, spans included; null text counts as 0.
        if (this.text == null) {
            length = 0;
        } else {
            length = this.text.length();
        }

        return length;
    }

    @Override
    public String getContentString() {
        CharSequence charSequence = this.text;
        String text = charSequence == null ? null : charSequence.toString();
        return text;
    }

    @Override
    protected void setAttribute(Context ctx, String name, Object value) {
        // Unknown names keep -1 and fall to default below, so they are ignored.
        int switchName = -1;
        switch(name){
            case "text":
                switchName = 0;
                break;
            case "html-text":
                switchName = 1;
                break;
            case "font-size":
                switchName = 2;
                break;
            case "color":
                switchName = 3;
                break;
            case "text-align":
                switchName = 4;
                break;
            case "align":
                switchName = 5;
                break;
            case "font-weight":
                switchName = 6;
                break;
            case "ellipsize":
                switchName = 7;
                break;
            case "lines":
                switchName = 8;
                break;
            case "line-spacing":
                switchName = 9;
                break;
            case "font-style":
                switchName = 10;
                break;
            case "font-family":
                switchName = 11;
                break;
            case "placeholder-color":
                switchName = 12;
                break;
            case "line-height":
                switchName = 13;
                break;
            case "vertical-align":
                switchName = 14;
                break;
            case "max-length":
                switchName = 15;
                break;
            case "text-decoration":
                switchName = 16;
                break;
            case "font":
                switchName = 17;
        }
        switch (switchName) {
            case 0:
            case 1:
                String strValue;
                // A null value becomes empty text rather than the string "null".
                if (value == null) {
                    strValue = "";
                } else {
                    strValue = String.valueOf(value);
                }

                // "all" uses StringUtils.trimAll and "side" uses StringUtils.trim; any other mode
                // leaves the string unchanged.
                if (this.trimMode != null) {
                    if (this.trimMode.equals("all")) {
                        strValue= StringUtils.trimAll(strValue);
                    } else if (this.trimMode.equals("side")) {
                        strValue = StringUtils.trim(strValue);
                    }
                }

                // getText adds the line-height span when "line-height" came first. Case 13 adds it
                // when "line-height" comes later. Either order ends with the span.
                // The raw string is checked for the "@icon-" prefix before any span is added. An
                // icon name that finds no resource becomes empty text.
                this.isIcon = strValue.startsWith("@icon-");
                if (this.isIcon) {
                    int iconResId = DataUriDecoder.getIconResId(ctx, strValue);
                    if (iconResId != 0) {
                        this.text = ctx.getResources().getText(iconResId);
                    } else {
                        this.text = "";
                    }
                } else {
                    this.text = getText(strValue);
                }
                break;
            case 2:
                this.fontSize = parseSize(ctx, value, true);
                break;
            case 3:
                this.color = ColorUtil.parseThemedColor(ctx, 0, resolveAttrValue(name, value), getColorScheme(), getColorOwner());
                break;
            case 5:
            case 4:
                // Both "text-align" and "align" land here; the cast throws ClassCastException for
                // a non-string value.
                this.textAlign = ColorUtil.parseGravity((String)value);
                break;
            case 6:
                // Any value turns bold on; the value itself is not read.
                this.bold = true;
                break;
            case 7:
                this.ellipsize = ColorUtil.parseEllipsize((String)value);
                break;
            case 8:
                this.maxLines = LayoutUtils.getInt(value, 2147483647);
                // A value of 0 is stored as Integer.MAX_VALUE, the same as the default.
                if (this.maxLines == 0) {
                    this.maxLines = 2147483647;
                }
                break;
            case 9:
                this.lineSpacing = parseLength(ctx, value);
                break;
            case 10:
                this.fontStyleName = LayoutUtils.getString(value, null);
                // Both the name and its parsed style are kept; applyAttributes later passes the
                // name to FontLoader.
                this.textStyle = ColorUtil.parseTextStyle(this.fontStyleName);
                break;
            case 11:
                this.fontFamily = LayoutUtils.getString(value, null);
                break;
            case 12:
                this.placeholderColor = ColorUtil.parseThemedColor(ctx, 0, resolveAttrValue(name, value), getColorScheme(), getColorOwner());
                break;
            case 13:
                this.lineHeight = parseLength(ctx, value);
                // Only plain String text is wrapped, so text already spanned by getText is not
                // wrapped twice, and icon text is wrapped only if the resource returned a String.
                if (this.lineHeight > 0 && this.text instanceof String) {
                    this.text = getLineHeightSpannableString((String)this.text);
                }
                break;
            case 14:
                this.verticalAlign = ColorUtil.parseVerticalAlign((String)value);
                break;
            case 15:
                // A missing or unreadable value gives -1, the constructor default.
                this.maxLength = LayoutUtils.getInt(value, -1);
                break;
            case 16:
                this.textDecoration = LayoutUtils.getString(value, null);
                break;
            case 17:
                // "font" is "<style>,<size>"
                String fontValue = LayoutUtils.getString(value, null);
                if (fontValue != null) {
                    String[] splits = fontValue.split(",");
                    // Example: "bold, 16" sets textStyle from "bold" and fontSize from "16".
                    // Values without exactly one comma change nothing, and fontStyleName stays as
                    // it was.
                    if (splits != null && splits.length == 2) {
                        this.textStyle = ColorUtil.parseTextStyle(splits[0].trim());
                        this.fontSize = parseSize(ctx, splits[1].trim(), true);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * A null string becomes empty text; when lineHeight is positive, the result is wrapped in the
     * line-height span.
     */
    protected CharSequence getText(final String str) {
        String strr = str;
        if (str == null) {
            strr = "";
        }

        CharSequence spanStr = strr;
        if (this.lineHeight > 0) {
            spanStr = getLineHeightSpannableString(strr);
        }

        return spanStr;
    }
}
