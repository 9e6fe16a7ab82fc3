// Stand-in for outside code: image loader, written from its callers. Images are loaded by Glide.
package com.taobao.phenix.intf;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;
import com.taobao.phenix.entity.LoadResult;
import com.taobao.phenix.loader.SchemeLoader;
import com.taobao.phenix.pool.BytesPool;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Image loader set-up: holds the context and builds the shared byte pool; build() starts Glide.
 * Scheme loaders added with addLoader read the images of their own uri schemes: image views that
 * load such a uri (through Glide) get the loader's bytes.
 */
public class Phenix {
    private static final Phenix INSTANCE = new Phenix();
    private final List<SchemeLoader> loaders = new CopyOnWriteArrayList<>();
    private Context glideContext;

    private Context context;
    private boolean skipGenericTypeCheck;
    private boolean newThreadModel = true;
    private BytesPool bytesPool;

    public static Phenix instance() {
        return INSTANCE;
    }

    public static Phenix getInstance() {
        return INSTANCE;
    }

    /** Adds a loader for its uri scheme; its first use hands Glide the registered loaders. */
    public boolean addLoader(SchemeLoader loader) {
        // Glide learns of the added scheme loaders only through this factory, and it is registered
        // once, on the first addLoader call after with() has set a context. A loader added before
        // with() is kept in the list, but Glide never asks it until a later addLoader call
        // registers the factory.
        synchronized (this) {
            Context ctx = context;
            if (glideContext == null && ctx != null) {
                glideContext = ctx;
                Glide.get(ctx).getRegistry().prepend(String.class, InputStream.class, new SchemeModelLoaderFactory());
            }
        }
        return loaders.add(loader);
    }

    public boolean removeLoader(SchemeLoader loader) {
        return loaders.remove(loader);
    }

    SchemeLoader findLoader(String uri) {
        for (SchemeLoader loader : loaders) {
            if (loader.isSupported(uri)) return loader;
        }
        return null;
    }

    private class SchemeModelLoaderFactory implements ModelLoaderFactory<String, InputStream> {
        @NonNull
        @Override
        public ModelLoader<String, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new ModelLoader<String, InputStream>() {
                @Override
                public LoadData<InputStream> buildLoadData(@NonNull String model, int width, int height, @NonNull Options options) {
                    return new LoadData<>(new ObjectKey(model), new SchemeFetcher(model));
                }

                @Override
                public boolean handles(@NonNull String model) {
                    return findLoader(model) != null;
                }
            };
        }

        @Override
        public void teardown() {
        }
    }

    private class SchemeFetcher implements DataFetcher<InputStream> {
        private final String uri;

        SchemeFetcher(String uri) {
            this.uri = uri;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
            SchemeLoader loader = findLoader(uri);
            if (loader == null) {
                callback.onLoadFailed(new IllegalStateException("no loader for " + uri));
                return;
            }
            try {
                LoadResult result = loader.handleScheme(uri);
                callback.onDataReady(new ByteArrayInputStream(result.bytes, result.offset, result.length));
            } catch (Exception e) {
                callback.onLoadFailed(e);
            }
        }

        @Override
        public void cleanup() {
        }

        @Override
        public void cancel() {
        }

        @NonNull
        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            return DataSource.LOCAL;
        }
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

    /**
     * build() here only creates the Glide instance for the context given to with(); the real
     * Phenix is an image loader of its own and builds its own loading pipeline, and nothing in
     * this stub reads the skipGenericTypeCheck or newThreadModel flags.
     */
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
