// Stand-in for outside code: image decoder library, written from its callers.
package com.taobao.pexode.decoder;

import com.taobao.pexode.mimetype.MimeType;

public interface Decoder {
    boolean isSupported(MimeType mimeType);
}
