/*
 * Holds the attributes of an image element: where the image comes from (url or raw source), its
 * size, colors, content mode and a bit set of loading options. setAttribute maps each attribute
 * name to an index, then maps the index to a field update, parsing colors through ColorUtil and
 * other values through LayoutUtils. Several boolean-style attributes only OR bits into mode, so
 * the set grows as attributes arrive. getContentLength and getContentString describe the content
 * from source when useSource is set and from url otherwise, reducing binary and data-URI sources
 * to short labels.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver.element;

import android.content.Context;

import com.taobao.tao.flexbox.layoutmanager.ColorUtil;
import com.taobao.tao.flexbox.layoutmanager.LayoutUtils;

public class ImageResolver extends AttrParams {
    public String animation;
    public String contentMode;
    public String imageQuality;
    public String imageSharpen;
    public int imageHeight;
    public int imageWidth;
    public String sourceLabel;
    // bit set of image loading options
    public int mode;
    public int placeholderColor;
    public Object source;
    public String type;
    public String url;
    public boolean useSource;
    public int tintColor;
    /**
     * Both sample fields default to 1 and are carried over by copyFrom; setAttribute never changes
     * them.
     */
    private int sampleMode;
    private int sampleLevel;

    public ImageResolver() {
        super();
        // mode starts empty, and setAttribute only ORs bits into it, so no attribute can clear a
        // bit once set.
        this.mode = 0;
        this.sampleMode = 1;
        this.sampleLevel = 1;
    }

    @Override
    public void copyFrom(AttrParams resolver) {
        super.copyFrom(resolver);
        // The cast throws ClassCastException if resolver is another AttrParams type. Only
        // tintColor, url, source, type and the two sample fields are copied; mode, the sizes,
        // placeholderColor and the other strings keep this object's values.
        ImageResolver other = (ImageResolver)resolver;
        this.tintColor = other.tintColor;
        this.url = other.url;
        this.source = other.source;
        this.type = other.type;
        this.sampleMode = other.sampleMode;
        this.sampleLevel = other.sampleLevel;
    }

    @Override
    public int getContentLength() {
        int result = 0;
        // useSource decides whether the raw source or the url is measured; while it is set, url is
        // ignored.
        boolean useSource=this.useSource;
        if ((useSource)) {
            if (this.source instanceof byte[]) {
                // 6 and 10 equal the lengths of "binary" and "data:image", the labels
                // getContentString returns for these cases, so a data URI counts as 10 however
                // long it is.
                result = 6;
            } else if (this.source instanceof String) {
                if (((String)this.source).startsWith("data:image")) {
                    result = 10;
                } else {
                    // Example: a source of "abc" gives 3.
                    result = ((String)this.source).length();
                }
            } else {
                // Any other source type, null included, counts as 0.
                result = 0;
            }
        } else if (this.url != null) {
            int i = this.url.length();
            result = i;
        }
        return result;
    }

    @Override
    public String getContentString() {
        String result = null;
        boolean useSource=this.useSource;
        // Mirrors getContentLength: byte arrays become "binary", data URIs "data:image", other
        // strings themselves; other source types and a null url give null.
        if ((useSource)) {
            if (this.source instanceof byte[]) {
                result = "binary";
            } else if (this.source instanceof String) {
                if (((String)this.source).startsWith("data:image")) {
                    result = "data:image";
                } else {
                    result = (String)this.source;
                }
            }
        } else if (this.url != null) {
            result = this.url;
        }
        return result;
    }

    @Override
    protected void setAttribute(Context ctx, String name, Object value) {
        boolean explicitlyEnabled = false;
        // Unknown names keep -1, which falls to default below, so they are ignored.
        int switchName = -1;
        switch(name){
            case "tint-color":
                switchName = 0;
                break;
            case "src":
                switchName = 1;
                break;
            case "image":
                switchName = 2;
                break;
            case "image-width":
                switchName = 3;
                break;
            case "image-height":
                switchName = 4;
                break;
            case "placeholder-color":
                switchName = 5;
                break;
            case "content-mode":
                switchName = 6;
                break;
            case "type":
                switchName = 7;
                break;
            case "orignal":
                switchName = 8;
                break;
            case "original":
                switchName = 9;
                break;
            case "mode":
                switchName = 10;
                break;
            case "animation":
                switchName = 11;
                break;
            case "share-image":
                switchName = 12;
                break;
            case "webp":
                switchName = 13;
                break;
            case "enable-quality":
                switchName = 14;
                break;
            case "enable-sharpen":
                switchName = 15;
                break;
            case "enable-level-model":
                switchName = 16;
                break;
            case "image-quality":
                switchName = 17;
                break;
            case "image-sharpen":
                switchName = 18;
        }
        boolean enabled = false;
        switch (switchName) {
            case 0:
                // The value goes through resolveAttrValue and the color scheme and owner before it
                // is parsed.
                this.tintColor = ColorUtil.parseThemedColor(ctx, 1, resolveAttrValue(name, value), getColorScheme(), getColorOwner());
                break;
            case 1:
            case 2:
                this.url = LayoutUtils.getString(value, null);
                // url keeps the string form from LayoutUtils.getString while source keeps the raw
                // value, so a byte array stays reachable through source.
                this.source = value;
                break;
            case 3:
                this.imageWidth = LayoutUtils.getInt(value, 0);
                break;
            case 4:
                this.imageHeight = LayoutUtils.getInt(value, 0);
                break;
            case 5:
                this.placeholderColor = ColorUtil.parseThemedColor(ctx, 2, resolveAttrValue(name, value), getColorScheme(), getColorOwner());
                break;
            case 6:
                this.contentMode = LayoutUtils.getString(value, null);
                break;
            case 7:
                this.type = LayoutUtils.getString(value, null);
                break;
            case 9:
            case 8:
                // Both spellings set bit 1; a false result, the default, adds nothing and does not
                // clear a bit set earlier.
                explicitlyEnabled = LayoutUtils.getBoolean(value, false);
                if (explicitlyEnabled) {
                    this.mode |= 1;
                }
                break;
            case 10:
                // Matched with equals, so only these exact strings count; any other value,
                // non-strings included, changes nothing. Example: "resolution" ORs in 512.
                if ("original".equals(value)) {
                    this.mode |= 1;
                } else if ("resolution".equals(value)) {
                    this.mode |= 512;
                } else if ("shortside".equals(value)) {
                    this.mode |= 2;
                }
                break;
            case 11:
                this.animation = LayoutUtils.getString(value, null);
                break;
            case 13:
                explicitlyEnabled = LayoutUtils.getBoolean(value, false);
                // Only true sets bit 4; a later false does not clear it.
                if (explicitlyEnabled) {
                    this.mode |= 4;
                }
                break;
            case 14:
                // The default is true, so an unreadable value sets 8. Since bits are only added,
                // setting this true and then false leaves both 8 and 16 set; the sharpen and level
                // cases below follow the same pattern with 32/64 and 128/256.
                enabled = LayoutUtils.getBoolean(value, true);
                if (enabled) {
                    this.mode |= 8;
                } else {
                    this.mode |= 16;
                }
                break;
            case 15:
                enabled = LayoutUtils.getBoolean(value, true);
                if (enabled) {
                    this.mode |= 32;
                } else {
                    this.mode |= 64;
                }

                break;
            case 16:
                enabled = LayoutUtils.getBoolean(value, true);
                if (enabled) {
                    this.mode |= 128;
                } else {
                    this.mode |= 256;
                }
                break;
            case 17:
                // An unreadable value becomes an empty string, not null; image-sharpen below does
                // the same.
                this.imageQuality = LayoutUtils.getString(value, "");
                break;
            case 18:
                this.imageSharpen = LayoutUtils.getString(value, "");
                break;
            default:
                break;
        }
    }
}
