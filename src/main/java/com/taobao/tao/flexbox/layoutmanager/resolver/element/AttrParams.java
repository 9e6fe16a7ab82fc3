/*
 * Turns one node's attribute map into typed layout and drawing fields for the layout engine and
 * the views to read. parse goes down a chain of forwarding hooks to parseAttributes. That method
 * records the theme name, applies the margin and padding shorthands, then walks every entry. Each
 * other key goes through parseCommon's switch, and every key is then offered to the three per-key
 * hooks in turn. Lengths become pixels through parseLength and colours come from ColorUtil; keys
 * the switch does not know leave the fields untouched.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver.element;

import android.content.Context;
import android.graphics.Color;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaDisplay;
import com.facebook.yoga.YogaFlexDirection;
import com.facebook.yoga.YogaJustify;
import com.facebook.yoga.YogaPositionType;
import com.facebook.yoga.YogaWrap;
import com.taobao.tao.flexbox.layoutmanager.ColorUtil;
import com.taobao.tao.flexbox.layoutmanager.LayoutUtils;
import com.taobao.tao.flexbox.layoutmanager.util.DataUriDecoder;

import java.util.HashMap;
import java.util.Map;

/**
 * The style and view attributes of one node, parsed from its attribute map. Sizes are in dp in the
 * page and in pixels here; an unset width or height is NaN, an unset position -1, an unset colour
 * 1. Subclasses add their own attributes: a whole-map hook (applyAttributes, applyParams,
 * parseAttributes, parse; each calls the next when called through super) and per-key hooks
 * (setAttribute, parseAttr, parseAttribute) that are called for every attribute after the common
 * ones are read.
 */
public class AttrParams {
    /**
     * Every colour field starts as this value, so comparing against it tells a never-set colour
     * from a parsed one.
     */
    public static final int UNSET_COLOR = 1;

    /**
     * The parsed form of box-shadow. Offsets and blur are pixels, and the colour keeps its
     * translucent default when the string has fewer than four parts.
     */
    public static class Shadow {
        public int offsetX;
        public int offsetY;
        public int blurRadius;
        public int shadowColor = Color.argb(64, 0, 0, 0);
    }

    /**
     * The parsed form of background-gradient, from either a map or a comma string.
     */
    public static class LinearGradient {
        /** 0 left to right, 1 top to bottom, 2 right to left, 3 bottom to top. */
        public int direction;
        public int startColor;
        public int endColor;
    }

    /**
     * NaN means no fixed size: null or exactly "auto" sets it back to NaN, and any other value
     * becomes pixels.
     */
    public float width = Float.NaN;
    public float height = Float.NaN;
    /**
     * Zero when unset. Unlike width and height, these go straight through parseLength with no NaN
     * case.
     */
    public float minWidth;
    public float minHeight;
    public float maxWidth;
    public float maxHeight;
    /**
     * Plain numbers, not lengths, read with LayoutUtils.getFloat with 0 as the fallback.
     */
    public float flex;
    public float flexGrow;
    public float flexShrink;
    public float aspectRatio;
    /**
     * These defaults match the fallbacks of the parse helpers. An unknown align-items gives
     * STRETCH, align-content FLEX_START, align-self AUTO, justify-content FLEX_START and
     * flex-direction COLUMN.
     */
    public YogaFlexDirection flexDirection = YogaFlexDirection.COLUMN;
    public YogaJustify justifyContent = YogaJustify.FLEX_START;
    public YogaAlign alignItems = YogaAlign.STRETCH;
    public YogaAlign alignContent = YogaAlign.FLEX_START;
    public YogaAlign alignSelf = YogaAlign.AUTO;
    /**
     * flex-wrap sets this and flexWrap to the same value, and both stay null until that key is
     * parsed; display and positionType are also null until given.
     */
    public YogaWrap wrap;
    public YogaWrap flexWrap;
    public YogaDisplay display;
    public YogaPositionType positionType;
    public String overflow;
    /**
     * -1 marks an offset that was never set; parsed offsets are pixels.
     */
    public float left = -1;
    public float top = -1;
    public float right = -1;
    public float bottom = -1;
    /**
     * Pixels. The margin and padding shorthands fill all four sides before any per-side key in the
     * map is applied.
     */
    public float marginLeft;
    public float marginTop;
    public float marginRight;
    public float marginBottom;
    public float paddingLeft;
    public float paddingTop;
    public float paddingRight;
    public float paddingBottom;
    /**
     * Each colour is replaced by ColorUtil.parseColor with the context when its key appears.
     */
    public int backgroundColor = UNSET_COLOR;
    public int alternateBackgroundColor = UNSET_COLOR;
    public int foregroundColor = UNSET_COLOR;
    public int borderColor = UNSET_COLOR;
    /**
     * Whole pixels. The per-corner radii are stored separately and are not derived from
     * borderRadius here.
     */
    public int borderWidth;
    public int borderRadius;
    public int borderTopLeftRadius;
    public int borderTopRightRadius;
    public int borderBottomLeftRadius;
    public int borderBottomRightRadius;
    public float dashWidth;
    public float dashGap;
    /**
     * Stored as given, with no parsing.
     */
    public Object backgroundImage;
    public String backgroundUrl;
    public String backgroundOption;
    /**
     * box-shadow fills both fields: boxShadow keeps the raw value, and shadow holds the parsed
     * parts or null.
     */
    public Shadow shadow;
    public Object boxShadow;
    public LinearGradient gradient;
    /**
     * opacity and alpha write this same field; when both are present, the one HashMap iterates
     * last wins.
     */
    public float alpha = 1f;
    /**
     * z-index and elevation both land here and are parsed as lengths, so a z-index is converted
     * like a dp size rather than kept as a plain order.
     */
    public float z;
    public boolean visible = true;
    /**
     * Stays null unless hidden is given, so a reader can tell "not given" from an explicit value.
     */
    public Boolean visibleOverride;
    public boolean enabled = true;
    public boolean clipChildren = true;
    public boolean autoFocus;
    public boolean allowAnimation;
    /** The node's text content, for components that show text. */
    protected String text;
    /**
     * Rewritten from theme-name on every parseAttributes call, so a map without that key clears a
     * scheme set by an earlier parse.
     */
    private String colorScheme;
    /**
     * Parsing never sets this; only setColorOwner and copyFrom change it.
     */
    private Object colorOwner;

    public AttrParams() {
    }

    // ---- whole-map hooks: parse -> applyAttributes -> applyParams -> parseAttributes ----

    public void parse(Context context, HashMap attrs) {
        // Each whole-map hook only forwards to the next, so an override that skips super never
        // reaches the common parsing.
        applyAttributes(context, attrs);
    }

    public void applyAttributes(Context context, HashMap attrs) {
        applyParams(context, attrs);
    }

    public void applyParams(Context context, HashMap attrs) {
        parseAttributes(context, attrs);
    }

    public void parseAttributes(Context context, HashMap attrs) {
        // A null map leaves every field, colorScheme included, as it was.
        if (attrs == null) {
            return;
        }
        Object scheme = attrs.get("theme-name");
        colorScheme = scheme != null ? scheme.toString() : null;
        // The shorthands run before the loop, so per-side keys applied inside it win over margin
        // and padding wherever HashMap iteration places them.
        if (attrs.containsKey("margin")) {
            parseCommon(context, "margin", attrs.get("margin"));
        }
        if (attrs.containsKey("padding")) {
            parseCommon(context, "padding", attrs.get("padding"));
        }
        // The map is raw. Keys are stringified with String.valueOf, so a null key becomes "null".
        for (Object e : attrs.entrySet()) {
            Map.Entry entry = (Map.Entry) e;
            String key = String.valueOf(entry.getKey());
            Object value = entry.getValue();
            // Skips the shorthands here so they do not overwrite per-side values already set
            // earlier in this loop.
            if (!"margin".equals(key) && !"padding".equals(key)) {
                parseCommon(context, key, value);
            }
            // The three hooks run in this order for every key, shorthands and unknown keys
            // included. Each sees the fields parsed so far, not the final state of the whole map.
            setAttribute(context, key, value);
            parseAttr(context, key, value);
            parseAttribute(context, key, value);
        }
    }

    // ---- per-key hooks, empty here ----

    protected void setAttribute(Context context, String key, Object value) {
    }

    protected void parseAttr(Context context, String key, Object value) {
    }

    protected void parseAttribute(Context context, String key, Object value) {
    }

    /**
     * Maps one key to its field; unknown keys hit the default and change nothing. When two keys
     * share a field, the later one in iteration order wins.
     */
    private void parseCommon(Context ctx, String key, Object v) {
        switch (key) {
            case "width":
                width = parseSizeOrNaN(ctx, v);
                break;
            case "height":
                height = parseSizeOrNaN(ctx, v);
                break;
            case "min-width":
                minWidth = parseLength(ctx, v);
                break;
            case "min-height":
                minHeight = parseLength(ctx, v);
                break;
            case "max-width":
                maxWidth = parseLength(ctx, v);
                break;
            case "max-height":
                maxHeight = parseLength(ctx, v);
                break;
            case "flex":
                flex = LayoutUtils.getFloat(v, 0f);
                break;
            case "flex-grow":
                flexGrow = LayoutUtils.getFloat(v, 0f);
                break;
            case "flex-shrink":
                flexShrink = LayoutUtils.getFloat(v, 0f);
                break;
            case "aspect-ratio":
                aspectRatio = LayoutUtils.getFloat(v, 0f);
                break;
            case "flex-direction":
                // Matches exact strings only. Anything else, null and "column" included, gives
                // COLUMN.
                flexDirection = "row".equals(v) ? YogaFlexDirection.ROW : "row-reverse".equals(v)
                        ? YogaFlexDirection.ROW_REVERSE : "column-reverse".equals(v) ? YogaFlexDirection.COLUMN_REVERSE
                        : YogaFlexDirection.COLUMN;
                break;
            case "justify-content":
                // String.valueOf(null) is "null", which reaches the default branch, so a null
                // value restores the default instead of throwing.
                justifyContent = parseJustify(String.valueOf(v));
                break;
            case "align-items":
                alignItems = parseAlign(String.valueOf(v), YogaAlign.STRETCH);
                break;
            case "align-content":
                alignContent = parseAlign(String.valueOf(v), YogaAlign.FLEX_START);
                break;
            case "align-self":
                alignSelf = parseAlign(String.valueOf(v), YogaAlign.AUTO);
                break;
            case "flex-wrap":
                // Only "wrap" wraps; "wrap-reverse" and anything else give NO_WRAP.
                wrap = "wrap".equals(v) ? YogaWrap.WRAP : YogaWrap.NO_WRAP;
                flexWrap = wrap;
                break;
            case "display":
                // Only "none" hides; every other value, null included, gives FLEX.
                display = "none".equals(v) ? YogaDisplay.NONE : YogaDisplay.FLEX;
                break;
            case "position":
                positionType = "absolute".equals(v) ? YogaPositionType.ABSOLUTE : YogaPositionType.RELATIVE;
                break;
            case "overflow":
                overflow = LayoutUtils.getString(v, null);
                // This also writes clipChildren, so an overflow key and a clip-children key in the
                // same map settle by iteration order. A null overflow turns clipping on, since
                // only "visible" turns it off.
                clipChildren = !"visible".equals(overflow);
                break;
            case "left":
                left = parseLength(ctx, v);
                break;
            case "top":
                top = parseLength(ctx, v);
                break;
            case "right":
                right = parseLength(ctx, v);
                break;
            case "bottom":
                bottom = parseLength(ctx, v);
                break;
            case "margin":
                marginLeft = marginTop = marginRight = marginBottom = parseLength(ctx, v);
                break;
            case "margin-left":
                marginLeft = parseLength(ctx, v);
                break;
            case "margin-top":
                marginTop = parseLength(ctx, v);
                break;
            case "margin-right":
                marginRight = parseLength(ctx, v);
                break;
            case "margin-bottom":
                marginBottom = parseLength(ctx, v);
                break;
            case "padding":
                paddingLeft = paddingTop = paddingRight = paddingBottom = parseLength(ctx, v);
                break;
            case "padding-left":
                paddingLeft = parseLength(ctx, v);
                break;
            case "padding-top":
                paddingTop = parseLength(ctx, v);
                break;
            case "padding-right":
                paddingRight = parseLength(ctx, v);
                break;
            case "padding-bottom":
                paddingBottom = parseLength(ctx, v);
                break;
            case "background-color":
                backgroundColor = ColorUtil.parseColor(ctx, 2, v);
                break;
            case "alternate-background-color":
                alternateBackgroundColor = ColorUtil.parseColor(ctx, 2, v);
                break;
            case "foreground-color":
                foregroundColor = ColorUtil.parseColor(ctx, 2, v);
                break;
            case "border-color":
                borderColor = ColorUtil.parseColor(ctx, 2, v);
                break;
            case "border-width":
                borderWidth = parseLength(ctx, v);
                break;
            case "border-radius":
                borderRadius = parseLength(ctx, v);
                break;
            case "border-top-left-radius":
                borderTopLeftRadius = parseLength(ctx, v);
                break;
            case "border-top-right-radius":
                borderTopRightRadius = parseLength(ctx, v);
                break;
            case "border-bottom-left-radius":
                borderBottomLeftRadius = parseLength(ctx, v);
                break;
            case "border-bottom-right-radius":
                borderBottomRightRadius = parseLength(ctx, v);
                break;
            case "dash-width":
                dashWidth = parseLength(ctx, v);
                break;
            case "dash-gap":
                dashGap = parseLength(ctx, v);
                break;
            case "background-image":
                backgroundImage = v;
                break;
            case "background-url":
                backgroundUrl = LayoutUtils.getString(v, null);
                break;
            case "background-option":
                backgroundOption = LayoutUtils.getString(v, null);
                break;
            case "box-shadow":
                boxShadow = v;
                // boxShadow keeps the raw value even when the parsed shadow is null.
                shadow = parseShadow(ctx, LayoutUtils.getString(v, null));
                break;
            case "background-gradient":
                gradient = parseGradient(ctx, v);
                break;
            case "opacity":
            case "alpha":
                // Falls back to 1, fully opaque, when the value cannot be read.
                alpha = LayoutUtils.getFloat(v, 1f);
                break;
            case "z-index":
            case "elevation":
                z = parseLength(ctx, v);
                break;
            case "visible":
                visible = LayoutUtils.getBoolean(v, true);
                break;
            case "hidden":
                // Stores the inverse: hidden true stores false and hidden false stores true. An
                // unreadable value counts as false, so it stores true.
                visibleOverride = !LayoutUtils.getBoolean(v, false);
                break;
            case "enabled":
                enabled = LayoutUtils.getBoolean(v, true);
                break;
            case "clip-children":
                clipChildren = LayoutUtils.getBoolean(v, true);
                break;
            case "autofocus":
                autoFocus = LayoutUtils.getBoolean(v, false);
                break;
            case "animated":
                allowAnimation = LayoutUtils.getBoolean(v, false);
                break;
            case "text":
                text = LayoutUtils.getString(v, null);
                break;
            default:
                break;
        }
    }

    /** "x y blur #color", lengths in dp. */
    private Shadow parseShadow(Context ctx, String value) {
        if (value == null) {
            return null;
        }
        // Example: "0 2 6" gives offsets 0 and 2 and blur 6, each through parseLength, and keeps
        // the default colour because there is no fourth part. Parts after the fourth are ignored,
        // and the colour is parsed without the context.
        String[] parts = value.trim().split("\\s+");
        Shadow s = new Shadow();
        if (parts.length > 0) {
            s.offsetX = parseLength(ctx, parts[0]);
        }
        if (parts.length > 1) {
            s.offsetY = parseLength(ctx, parts[1]);
        }
        if (parts.length > 2) {
            s.blurRadius = parseLength(ctx, parts[2]);
        }
        if (parts.length > 3) {
            s.shadowColor = ColorUtil.parseColor(parts[3]);
        }
        return s;
    }

    /** A map with "direction", "start" and "end", or "direction,#start,#end". */
    private LinearGradient parseGradient(Context ctx, Object v) {
        LinearGradient g = new LinearGradient();
        // The map form always yields a gradient, even with keys missing; direction then defaults
        // to 0.
        if (v instanceof Map) {
            Map m = (Map) v;
            g.direction = LayoutUtils.getInt(m.get("direction"), 0);
            g.startColor = ColorUtil.parseColor(m.get("start"));
            g.endColor = ColorUtil.parseColor(m.get("end"));
            return g;
        }
        // Example: "1,#ff0000,#0000ff" gives direction 1 and those two colours. Fewer than three
        // parts returns null, and parts after the third are ignored.
        String[] parts = LayoutUtils.split(LayoutUtils.getString(v, ""), ',');
        if (parts.length < 3) {
            return null;
        }
        g.direction = LayoutUtils.getInt(parts[0].trim(), 0);
        g.startColor = ColorUtil.parseColor(parts[1].trim());
        g.endColor = ColorUtil.parseColor(parts[2].trim());
        return g;
    }

    private static YogaJustify parseJustify(String v) {
        switch (v) {
            case "center":
                return YogaJustify.CENTER;
            case "flex-end":
                return YogaJustify.FLEX_END;
            case "space-between":
                return YogaJustify.SPACE_BETWEEN;
            case "space-around":
                return YogaJustify.SPACE_AROUND;
            default:
                // Values not listed, such as space-evenly, fall back to FLEX_START.
                return YogaJustify.FLEX_START;
        }
    }

    /**
     * The fallback is passed per property, so an unknown value restores that property's own
     * default instead of a shared one.
     */
    private static YogaAlign parseAlign(String v, YogaAlign fallback) {
        switch (v) {
            case "flex-start":
                return YogaAlign.FLEX_START;
            case "center":
                return YogaAlign.CENTER;
            case "flex-end":
                return YogaAlign.FLEX_END;
            case "stretch":
                return YogaAlign.STRETCH;
            case "baseline":
                return YogaAlign.BASELINE;
            case "auto":
                return YogaAlign.AUTO;
            default:
                return fallback;
        }
    }

    // ---- helpers for subclasses ----

    /** A length in dp ("12", "12dp", 12) or pixels ("12px"), as pixels. */
    public int parseLength(Context ctx, Object value) {
        // Numbers and strings both reach DataUriDecoder.parseDimension as text, so 12 and "12"
        // give the same pixels. Null gives 0.
        if (value instanceof Number) {
            return DataUriDecoder.parseDimension(ctx, value.toString());
        }
        return value == null ? 0 : DataUriDecoder.parseDimension(ctx, value.toString());
    }

    public int toPixels(Context ctx, Object value) {
        // Gives exactly parseLength's result.
        return parseLength(ctx, value);
    }

    /** A length, unscaled, as whole pixels. */
    public int parseSize(Context ctx, Object value) {
        // Gives parseLength's whole-pixel value, with no font scaling.
        return parseLength(ctx, value);
    }

    /** A font size; scaled by the host's font scale when scaled is true. */
    public float parseSize(Context ctx, Object value, boolean scaled) {
        // The length is rounded to whole pixels before scaling. Example: with fontScale 1.3, it
        // returns parseLength's pixels times 1.3. A null context skips the scale.
        float px = parseLength(ctx, value);
        if (scaled && ctx != null) {
            px = px * ctx.getResources().getConfiguration().fontScale;
        }
        return px;
    }

    public float parseSize(Context ctx, String value, boolean scaled) {
        // The cast sends the call to the Object overload; without it this method would call itself
        // forever.
        return parseSize(ctx, (Object) value, scaled);
    }

    private float parseSizeOrNaN(Context ctx, Object v) {
        // Only the exact lower-case string matches; "AUTO" goes to parseLength.
        if (v == null || "auto".equals(v)) {
            return Float.NaN;
        }
        return parseLength(ctx, v);
    }

    /** The value an attribute resolves to; "$://name" refers to a theme value that the host resolves. */
    public Object resolveAttrValue(String name, Object value) {
        // At this level the value comes back unchanged, whatever its form.
        return value;
    }

    public String getColorScheme() {
        return colorScheme;
    }

    public Object getColorOwner() {
        return colorOwner;
    }

    public void setColorOwner(Object owner) {
        colorOwner = owner;
    }

    public String getText() {
        return text;
    }

    public int getContentLength() {
        // Counts UTF-16 chars of the parsed text, and is 0 when no text key was seen.
        return text == null ? 0 : text.length();
    }

    public String getContentString() {
        return text;
    }

    /** Leaves that this node draws itself: one. */
    public int countLeaves() {
        // Always 1 at this level.
        return 1;
    }

    /**
     * Copies every field, the private theme name and colour owner included. Object fields such as
     * shadow, gradient and backgroundImage are shared references, so editing a Shadow through one
     * copy shows in the other. A null argument throws NullPointerException.
     */
    public void copyFrom(AttrParams o) {
        width = o.width;
        height = o.height;
        minWidth = o.minWidth;
        minHeight = o.minHeight;
        maxWidth = o.maxWidth;
        maxHeight = o.maxHeight;
        flex = o.flex;
        flexGrow = o.flexGrow;
        flexShrink = o.flexShrink;
        aspectRatio = o.aspectRatio;
        flexDirection = o.flexDirection;
        justifyContent = o.justifyContent;
        alignItems = o.alignItems;
        alignContent = o.alignContent;
        alignSelf = o.alignSelf;
        wrap = o.wrap;
        flexWrap = o.flexWrap;
        display = o.display;
        positionType = o.positionType;
        overflow = o.overflow;
        left = o.left;
        top = o.top;
        right = o.right;
        bottom = o.bottom;
        marginLeft = o.marginLeft;
        marginTop = o.marginTop;
        marginRight = o.marginRight;
        marginBottom = o.marginBottom;
        paddingLeft = o.paddingLeft;
        paddingTop = o.paddingTop;
        paddingRight = o.paddingRight;
        paddingBottom = o.paddingBottom;
        backgroundColor = o.backgroundColor;
        alternateBackgroundColor = o.alternateBackgroundColor;
        foregroundColor = o.foregroundColor;
        borderColor = o.borderColor;
        borderWidth = o.borderWidth;
        borderRadius = o.borderRadius;
        borderTopLeftRadius = o.borderTopLeftRadius;
        borderTopRightRadius = o.borderTopRightRadius;
        borderBottomLeftRadius = o.borderBottomLeftRadius;
        borderBottomRightRadius = o.borderBottomRightRadius;
        dashWidth = o.dashWidth;
        dashGap = o.dashGap;
        backgroundImage = o.backgroundImage;
        backgroundUrl = o.backgroundUrl;
        backgroundOption = o.backgroundOption;
        shadow = o.shadow;
        boxShadow = o.boxShadow;
        gradient = o.gradient;
        alpha = o.alpha;
        z = o.z;
        visible = o.visible;
        visibleOverride = o.visibleOverride;
        enabled = o.enabled;
        clipChildren = o.clipChildren;
        autoFocus = o.autoFocus;
        allowAnimation = o.allowAnimation;
        text = o.text;
        colorScheme = o.colorScheme;
        colorOwner = o.colorOwner;
    }
}
