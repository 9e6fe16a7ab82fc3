/*
 * Keeps the decoder registry as static state: installDecoder adds decoders to a list, setBytesPool
 * and prepare store the shared byte pool and the application context, and canSupport answers
 * whether a MIME type can be decoded. canSupport first accepts the formats the platform handles,
 * then gates WEBP_A and HEIF on the SDK level, and only after that asks the installed decoders.
 */
package com.taobao.pexode;

import android.content.Context;
import android.os.Build;

import com.taobao.g.cache.ByteCache;
import com.taobao.pexode.decoder.Decoder;
import com.taobao.pexode.mimetype.DefaultMimeTypes;
import com.taobao.pexode.mimetype.MimeType;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Decoder registry: which image formats can be decoded here, by the platform decoders or by an
 * installed decoder, and the byte pool decoders borrow buffers from.
 */
public class Pexode {
    /**
     * Copy-on-write, so canSupport can iterate over a snapshot while another thread installs a
     * decoder.
     */
    private static final List<Decoder> DECODERS = new CopyOnWriteArrayList<>();
    private static volatile ByteCache bytesPool;
    private static volatile Context context;

    public static void installDecoder(Decoder decoder) {
        // A null decoder is ignored, and so is one equal to a decoder already listed, so each
        // decoder is consulted once.
        if (decoder != null && !DECODERS.contains(decoder)) {
            DECODERS.add(decoder);
        }
    }

    public static void setBytesPool(ByteCache pool) {
        bytesPool = pool;
    }

    public static ByteCache getBytesPool() {
        return bytesPool;
    }

    public static void prepare(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static boolean canSupport(MimeType mimeType) {
        if (mimeType == DefaultMimeTypes.JPEG || mimeType == DefaultMimeTypes.PNG || mimeType == DefaultMimeTypes.PNG_A
                || mimeType == DefaultMimeTypes.WEBP || mimeType == DefaultMimeTypes.GIF || mimeType == DefaultMimeTypes.BMP) {
            return true;
        }
        // WEBP_A and HEIF return here on the SDK check alone, so an installed decoder is never
        // asked about them.
        if (mimeType == DefaultMimeTypes.WEBP_A) {
            return Build.VERSION.SDK_INT >= 18;
        }
        if (mimeType == DefaultMimeTypes.HEIF) {
            return Build.VERSION.SDK_INT >= 28;
        }
        for (Decoder d : DECODERS) {
            if (d.isSupported(mimeType)) {
                return true;
            }
        }
        return false;
    }
}
