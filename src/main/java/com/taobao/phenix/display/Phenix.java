/*
 * Process-wide singleton that holds the configuration builders, the registered scheme loaders and
 * the producer chain, and creates request builders for URLs or named modules. Callers give a
 * context with withContext before build, which builds the chain and marks the instance ready;
 * fetchDiskCache returns null until then. Module names are resolved to CacheMeta through an
 * optional MetaProvider. New requests and disk lookups both use that CacheMeta to pick their
 * settings.
 */
package com.taobao.phenix.display;

import android.content.Context;

import com.taobao.g.cache.Preconditions;
import com.taobao.common.cache.ThreadUtil;
import com.taobao.phenix.cache.CacheKeyBuilder;
import com.taobao.phenix.cache.disk.DiskCache;
import com.taobao.phenix.chain.ChainProducerSupplier;
import com.taobao.phenix.chain.DecodeListener;
import com.taobao.phenix.config.ArrayPoolBuilder;
import com.taobao.phenix.config.BitmapPoolBuilder;
import com.taobao.phenix.config.ConfigSource;
import com.taobao.phenix.config.DiskCacheBuilder;
import com.taobao.phenix.config.DiskCacheSupplierBuilder;
import com.taobao.phenix.config.FileLoaderBuilder;
import com.taobao.phenix.config.MemCacheBuilder;
import com.taobao.phenix.config.NetworkLoaderBuilder;
import com.taobao.phenix.config.SchedulerBuilder;
import com.taobao.phenix.decode.ImageDecoder;
import com.taobao.phenix.entity.LoadResult;
import com.taobao.phenix.loader.SchemeLoader;
import com.taobao.phenix.log.PhenixLog;
import com.taobao.phenix.meta.CacheMeta;
import com.taobao.phenix.meta.MetaProvider;
import com.taobao.phenix.request.Request2;
import com.taobao.phenix.request.RequestConfig;
import com.taobao.rxm.schedule.SchedulerProvider;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Phenix implements ConfigSource{
    public static boolean debugEnabled = false;
    private static Phenix instance;
    /**
     * Set by build; fetchDiskCache returns null while this is false.
     */
    private        boolean                built;
    private        RequestConfig          requestConfig;
    private        Context                mContext;
    private List<SchemeLoader> loaders;
    private        DecodeListener         downloadConfig;
    private CacheKeyBuilder memoryCache;
    private ImageDecoder    imageDecoder;
    private MetaProvider   moduleProvider;
    /**
     * Holds the negation of setDiskCacheEnabled's argument and is returned as is by isEnabled.
     */
    private boolean diskCacheDisabled;
    private boolean defaultMemoryCacheEnabled = true;
    private boolean defaultDiskCacheEnabled   = true;
    //config holder
    private final MemCacheBuilder stateHolder = new MemCacheBuilder();
    private final BitmapPoolBuilder memoryPool         = new BitmapPoolBuilder();
    private final DiskCacheSupplierBuilder     consumerHolder   = new DiskCacheSupplierBuilder();
    private final ArrayPoolBuilder cacheStatsHolder = new ArrayPoolBuilder();
    private final FileLoaderBuilder    bitmapCacheHolder = new FileLoaderBuilder();
    private final NetworkLoaderBuilder diskCacheHolder   = new NetworkLoaderBuilder();
    private final SchedulerBuilder networkHolder         = new SchedulerBuilder();
    //chain
    private final ChainProducerSupplier producerChain  = new ChainProducerSupplier(this);
    private final DiskCacheBuilder       imageDisplayConfig = new DiskCacheBuilder();

    private Phenix() {
    }

    /**
     * Creates the single instance lazily; synchronized so concurrent first calls share one object.
     */
    public static synchronized Phenix getInstance() {
        if (instance == null) {
            instance = new Phenix();
        }
        return instance;
    }

    /**
     * Returns null when no MetaProvider is set, and callers then fall back to default settings.
     */
    private CacheMeta findModuleConfig(String moduleName) {
        if (moduleProvider != null) {
            return moduleProvider.queryMeta(moduleName);
        }
        return null;
    }

    public ImageRequestBuilder newRequest(String moduleName, String imageUrl, CacheKeyBuilder localRequest) {
        return new ImageRequestBuilder(findModuleConfig(moduleName), imageUrl, localRequest);
    }

    /**
     * A null handle is ignored.
     */
    @Deprecated
    public void cancelRequest(RequestHandle requestHandle) {
        if (requestHandle != null) {
            requestHandle.cancel();
        }
    }

    /**
     * add custom loader for scheme
     */
    public boolean addLoader(SchemeLoader schemeLoader) {
        // Only the lazy creation is locked; the add runs outside the lock on the copy-on-write
        // list.
        synchronized (this) {
            if (loaders == null) {
                loaders = new CopyOnWriteArrayList<SchemeLoader>();
            }
        }
        return loaders.add(schemeLoader);
    }

    public SchedulerProvider getScheduler() {
        return producerChain.getSchedulers();
    }

    @Override
    public MemCacheBuilder getMemCacheBuilder() {
        return stateHolder;
    }

    @Override
    public DiskCacheSupplierBuilder getDecoderBuilder() {
        return consumerHolder;
    }

    @Override
    public NetworkLoaderBuilder getNetworkLoaderBuilder() {
        return diskCacheHolder;
    }

    @Override
    public FileLoaderBuilder getFileLoaderBuilder() {
        return bitmapCacheHolder;
    }

    @Override
    public SchedulerBuilder getSchedulerBuilder() { return networkHolder; }

    @Override
    public DiskCacheBuilder getDiskCacheBuilder() {
        return imageDisplayConfig;
    }

    /**
     * Returns the disabled flag, so this is true after setDiskCacheEnabled(false);
     * ImageRequestBuilder passes the value to each new Request2.
     */
    @Override
    public boolean isEnabled() {
        return diskCacheDisabled;
    }

    ChainProducerSupplier getProducerChain() {
        return producerChain;
    }

    CacheKeyBuilder getMemoryCache() {
        return memoryCache;
    }

    public RequestConfig getRequestConfig() {
        return requestConfig;
    }

    public Context getContext() {
        return mContext;
    }

    public ImageDecoder getDecoder() {
        return imageDecoder;
    }

    public List<SchemeLoader> getLoaders() {
        return loaders;
    }

    public ArrayPoolBuilder getCacheStatsHolder() {
        return cacheStatsHolder;
    }

    public BitmapPoolBuilder getMemoryPool() {
        return memoryPool;
    }

    boolean isDefaultDiskCacheEnabled() {
        return defaultDiskCacheEnabled;
    }

    boolean isDefaultMemoryCacheEnabled() {
        return defaultMemoryCacheEnabled;
    }

    DecodeListener getDownloadConfig() {
        return downloadConfig;
    }

    /**
     * With isKey true, cacheKey and catalog are used directly. Otherwise cacheKey is treated as a
     * URL: local URIs return null, and the key and catalog come from a Request2 built from it. The
     * disk cache is chosen by the module's byteSize, or 17 for an unknown module, and null is
     * returned when that cache is missing or unavailable.
     */
    public LoadResult fetchDiskCache(String bizName, String cacheKey, int catalog, boolean isKey) {
        // Checked before the built flag, so the thread rule applies even before build.
        Preconditions.checkArgument(!ThreadUtil.isMainThread(), "fetchDiskCache must be called in non-main thread");
        if (!built) {
            return null;
        }
        String key = cacheKey;
        int k = catalog;

        if (!isKey) {
            Request2 request2 = new Request2(cacheKey, memoryCache, diskCacheDisabled);
            if (request2.getUriInfo().isLocalUri()) {
                return null;
            }
            key = request2.getDiskCacheKey();
            k = request2.getDiskCacheCatalog();
        }

        CacheMeta meta = findModuleConfig(bizName);
        int diskCatalog = meta != null ? meta.byteSize : 17;
        DiskCache diskCache = getDecoderBuilder().build().get(diskCatalog);
        LoadResult ret = null;
        if (diskCache != null && diskCache.isAvailable(mContext)) {
            ret = diskCache.getEntry(key, k);
        }
        // Logs the caller's catalog and isKey values rather than the derived ones, plus whether an
        // entry was found.
        PhenixLog.d("UserAction", cacheKey, "fetch disk cache, module=%s, catalog=%d, direct=%b, result=%B", bizName, catalog, isKey, (ret != null));
        return ret;
    }

    /**
     * Loops because the list may hold the same loader more than once; returns true if at least one
     * copy was removed.
     */
    public boolean removeLoader(SchemeLoader schemeLoader) {
        boolean removed = false;
        if (loaders != null) {
            while (loaders.remove(schemeLoader)) {
                removed = true;
            }
        }
        return removed;
    }

    /**
     * Requires withContext first; built is set only after the chain builds without throwing.
     */
    synchronized public void build() {
        Preconditions.checkNotNull(mContext, "Phenix.with(Context) hasn't been called before chain producer building");
        producerChain.buildChain();
        built = true;
        PhenixLog.i("Initialize", "Phenix chain producer build complete");
    }

    /**
     * Keeps the application context from the first call; contexts passed later are ignored.
     */
    public synchronized Phenix withContext(Context context) {
        Preconditions.checkNotNull(context, "Phenix with context must not be null.");
        if (mContext == null) {
            mContext = context.getApplicationContext();
        }
        return this;
    }

    /**
     * Uses the module's CacheMeta for settings; newUriRequest does the same with a null module
     * name.
     */
    public ImageRequestBuilder newModuleRequest(String moduleName, String imageUrl) {
        return newRequest(moduleName, imageUrl, Phenix.getInstance().getMemoryCache());
    }

    public void setProducerEnabled(boolean isEnabled) {
        if (producerChain != null) {
            producerChain.setUseNewChain(isEnabled);
        }
    }

    public void setDiskCacheEnabled(boolean enabled) {
        this.diskCacheDisabled = !enabled;
    }

    public ImageRequestBuilder newUriRequest(String url) {
        return newRequest(null, url, Phenix.getInstance().getMemoryCache());
    }
}
