package com.taobao.taopai.business.image.task;

/**
 * Which picture types the image flow handles as they are.
 */
class MimeTypeCompat {

    static boolean isGIFType(String mimeType) {
        return "image/gif".equalsIgnoreCase(mimeType);
    }

    /** Types kept without re-encoding when they are small enough: JPEG, PNG and WebP. */
    static boolean isSupportType(String mimeType) {
        if (mimeType == null) {
            return false;
        }
        String type = mimeType.toLowerCase(java.util.Locale.ROOT);
        return type.equals("image/jpeg") || type.equals("image/jpg") || type.equals("image/png")
                || type.equals("image/webp");
    }
}
