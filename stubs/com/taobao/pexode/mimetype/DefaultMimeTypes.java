// Stand-in for outside code: image decoder library, written from its callers.
package com.taobao.pexode.mimetype;

public final class DefaultMimeTypes {
    public static final MimeType JPEG = new MimeType("JPEG", new String[]{"jpg", "jpeg"}, false);
    public static final MimeType PNG = new MimeType("PNG", new String[]{"png"}, false);
    public static final MimeType PNG_A = new MimeType("PNG_A", new String[]{"png"}, true);
    public static final MimeType WEBP = new MimeType("WEBP", new String[]{"webp"}, false);
    public static final MimeType WEBP_A = new MimeType("WEBP_A", new String[]{"webp"}, true);
    public static final MimeType GIF = new MimeType("GIF", new String[]{"gif"}, true);
    public static final MimeType BMP = new MimeType("BMP", new String[]{"bmp"}, false);
    public static final MimeType HEIF = new MimeType("HEIF", new String[]{"heic", "heif"}, false);
    public static final MimeType APNG = new MimeType("APNG", new String[]{"png"}, true);

    private DefaultMimeTypes() {
    }
}
