// Stand-in for outside code: the image decoder library's image types under their short names, written from their callers.
package com.taobao.pexode.a;

import com.taobao.pexode.mimetype.DefaultMimeTypes;
import com.taobao.pexode.mimetype.MimeType;

/** {@link DefaultMimeTypes} under its short name. */
public class a {
    /** WEBP. */
    public static final MimeType cdT = DefaultMimeTypes.WEBP;
    /** WEBP_A. */
    public static final MimeType cdU = DefaultMimeTypes.WEBP_A;
}
