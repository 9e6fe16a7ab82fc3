// Stand-in for outside code: image decoder library, written from its callers.
package com.taobao.pexode.decoder;

import com.taobao.pexode.mimetype.DefaultMimeTypes;
import com.taobao.pexode.mimetype.MimeType;

/** Animated PNG; the platform decoders show its first frame. */
public class APngDecoder implements Decoder {
    @Override
    public boolean isSupported(MimeType mimeType) {
        return mimeType == DefaultMimeTypes.APNG;
    }
}
