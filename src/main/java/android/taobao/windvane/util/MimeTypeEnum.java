/*
 * Pairs each file suffix the container serves with the MIME type sent for it. Suffixes are
 * lowercase and have no dot. Several suffixes share one type, such as html and htm, or jpg and
 * jpeg. The constants are fixed when the class loads, so the table cannot change at runtime.
 */
package android.taobao.windvane.util;

/** File suffixes the web container serves and their MIME types. */
public enum MimeTypeEnum {
    HTML("html", "text/html"),
    HTM("htm", "text/html"),
    JS("js", "application/x-javascript"),
    CSS("css", "text/css"),
    JSON("json", "application/json"),
    PNG("png", "image/png"),
    JPG("jpg", "image/jpeg"),
    JPEG("jpeg", "image/jpeg"),
    GIF("gif", "image/gif"),
    WEBP("webp", "image/webp"),
    SVG("svg", "image/svg+xml"),
    MP4("mp4", "video/mp4"),
    MP3("mp3", "audio/mpeg"),
    WOFF("woff", "application/font-woff"),
    TTF("ttf", "application/x-font-ttf");

    private final String suffix;
    private final String mimeType;

    MimeTypeEnum(String suffix, String mimeType) {
        this.suffix = suffix;
        this.mimeType = mimeType;
    }

    public String getSuffix() {
        return suffix;
    }

    public String getMimeType() {
        return mimeType;
    }
}
