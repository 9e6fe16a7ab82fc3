/*
 * Forwards each call unchanged to Pexode. Because there are two a overloads, the argument's static
 * type, Decoder or ByteCache, picks the target; a bare null argument needs a cast to compile.
 */
package com.taobao.pexode;

import android.content.Context;

import com.taobao.g.cache.ByteCache;
import com.taobao.pexode.decoder.Decoder;
import com.taobao.pexode.mimetype.MimeType;

/** {@link Pexode} under its short name. */
public class b {

    /** installDecoder. */
    public static void a(Decoder decoder) {
        Pexode.installDecoder(decoder);
    }

    /** setBytesPool. */
    public static void a(ByteCache pool) {
        Pexode.setBytesPool(pool);
    }

    public static void prepare(Context context) {
        Pexode.prepare(context);
    }

    /** canSupport. */
    public static boolean d(MimeType mimeType) {
        return Pexode.canSupport(mimeType);
    }
}
