// Stand-in for outside code: image loader, written from its callers. Images are loaded by Glide.
package com.taobao.phenix.intf;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.taobao.phenix.pool.BytesPool;

/** Image loader set-up: holds the context and builds the shared byte pool; build() starts Glide. */
public class Phenix {
    private static final Phenix INSTANCE = new Phenix();

    private Context context;
    private boolean skipGenericTypeCheck;
    private boolean newThreadModel = true;
    private BytesPool bytesPool;

    public static Phenix instance() {
        return INSTANCE;
    }

    public synchronized Phenix with(Context context) {
        this.context = context.getApplicationContext();
        return this;
    }

    public Context applicationContext() {
        return context;
    }

    public void skipGenericTypeCheck(boolean skip) {
        this.skipGenericTypeCheck = skip;
    }

    public void useNewThreadModel(boolean use) {
        this.newThreadModel = use;
    }

    public synchronized void build() {
        if (context == null) throw new IllegalStateException("Phenix.with(Context) hasn't been called before build");
        Glide.get(context);
    }

    public BytesPoolBuilder bytesPoolBuilder() {
        return new BytesPoolBuilder();
    }

    /** Builds the process-wide pool of reusable byte buffers (once). */
    public class BytesPoolBuilder {
        private int maxBytes = 1024 * 1024;

        public BytesPoolBuilder with(int maxBytes) {
            this.maxBytes = maxBytes;
            return this;
        }

        public BytesPool build() {
            synchronized (Phenix.this) {
                if (bytesPool == null) bytesPool = new BytesPool(maxBytes);
                return bytesPool;
            }
        }

        /** build() under its short name. */
        public BytesPool ain() {
            return build();
        }
    }
}
