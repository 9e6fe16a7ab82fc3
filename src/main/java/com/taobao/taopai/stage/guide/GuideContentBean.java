package com.taobao.taopai.stage.guide;

/**
 * The guide message a race sticker sends: either an image (a path inside the sticker directory)
 * or a line of text, shown at a relative position for {@link #stayTime} milliseconds.
 * Parsed from JSON with fastjson, so the fields keep the JSON key names.
 */
public class GuideContentBean {
    /** Image path relative to the sticker directory; takes precedence over the text. */
    public String imagePath;
    /** Text shown when there is no image. */
    public String textContent;
    /** How long the guide stays on screen, in milliseconds. */
    public long stayTime;
    /** Scale of the image, as a decimal string ("1" when absent). */
    public String imageScale;
    /** Image width as a fraction of the parent width in portrait ("0" when absent: keep the scale). */
    public String imageWidthScaleOfPortrait;
    /** Horizontal position as a fraction of the free space (0.5 = centered). */
    public String showPositionX;
    /** Vertical position as a fraction of the free space (0.5 = centered). */
    public String showPositionY;
    /** Text size in dp; zero or less means 15dp. */
    public int fontSize;
    /** "bold" for bold text. */
    public String fontStyle;
    /** Text color, "#RRGGBB" or "#AARRGGBB". */
    public String fontColor;
}
