/*
 * Supplies the producer chain that turns a Request2 into a CacheDrawable. buildChain assembles the
 * full pipeline once from the ConfigSource builders. getChainProducer returns that pipeline, or,
 * if it is called first, a reduced fallback chain that is built once and dropped when the full
 * chain is built. Both methods are synchronized and both replace the schedulers field, so
 * getSchedulers reports the provider of the latest chain built. The useNewChain flag picks one of
 * two scheduler layouts.
 */
package com.taobao.phenix.chain;

import com.taobao.g.cache.Preconditions;
import com.taobao.phenix.bitmap.BitmapProcessProducer;
import com.taobao.phenix.cache.memory.CacheDrawable;
import com.taobao.phenix.cache.memory.MemoryCacheProducer;
import com.taobao.phenix.cache.memory.NoOpMemoryCache;
import com.taobao.phenix.cache.disk.DiskCacheReadProducer;
import com.taobao.phenix.cache.disk.DiskCacheWriteProducer;
import com.taobao.phenix.common.PhenixLog;
import com.taobao.phenix.config.ConfigSource;
import com.taobao.phenix.decode.DecodeProducer;
import com.taobao.phenix.loader.file.DefaultFileLoader;
import com.taobao.phenix.loader.file.LocalFileProducer;
import com.taobao.phenix.loader.network.DefaultNetworkLoader;
import com.taobao.phenix.loader.network.NetworkProducer;
import com.taobao.phenix.request.Request2;
import com.taobao.phenix.stat.ChainStatsMarker;
import com.taobao.rxm.chain.ChainFactory;
import com.taobao.rxm.produce.ClassTagProducer;
import com.taobao.rxm.produce.Producer;
import com.taobao.rxm.schedule.SchedulerProvider;

public class ChainProducerSupplier {

    /**
     * Source of every stage builder, and of the isEnabled flag passed as the second argument of
     * ChainFactory.create.
     */
    private final ConfigSource chainBuilders;
    private SchedulerProvider schedulers;

    private Producer<CacheDrawable, Request2> chainProducer;
    /**
     * Fallback handed out before buildChain runs; it is built at most once, because it is only
     * rebuilt while both chains are null.
     */
    private Producer<CacheDrawable, Request2> temporaryChain;
    /**
     * Read only when a chain is built, so changing it later does not alter a chain that already
     * exists.
     */
    private boolean useNewChain = true;

    public ChainProducerSupplier(ConfigSource builders) {
        Preconditions.checkNotNull(builders, "ChainBuilders cannot be NULL when DrawableChainProducerSupplier constructed");

        chainBuilders = builders;
    }

    public SchedulerProvider getSchedulers() {
        return schedulers;
    }

    /**
     * Does nothing once chainProducer is set. Both branches add the same stages in the same order:
     * memory cache, class tag, disk cache read, bitmap process, decode, local file, disk cache
     * write, network. They differ only in scheduler assignments. The old layout also sets disk
     * read output to high, bitmap output to UI, local file input to high and network input to
     * normal; the new one runs local file input on UI.
     */
    public synchronized void buildChain() {
        if (chainProducer == null) {
            // The scheduler builder gets useNewChain first, so its provider matches the layout
            // chosen below.
            schedulers = chainBuilders.getSchedulerBuilder().setUseNewChain(useNewChain).build();
            boolean needAlign = chainBuilders.isEnabled();
            chainProducer = useNewChain
                    ? ChainFactory
                    .create(new MemoryCacheProducer(chainBuilders.getMemCacheBuilder().build()), needAlign)
                    .then(new ClassTagProducer(ChainStatsMarker.class))
                    .then(new DiskCacheReadProducer(chainBuilders.getDecoderBuilder().build(), chainBuilders.getDiskCacheBuilder().build()))
                    .then(new BitmapProcessProducer())
                    .then((new DecodeProducer()).setOutputScheduler(schedulers.getLowScheduler()))
                    .then((new LocalFileProducer(chainBuilders.getFileLoaderBuilder().build())).setInputScheduler(schedulers.getUiScheduler()))
                    .then(new DiskCacheWriteProducer(chainBuilders.getDecoderBuilder().build(), chainBuilders.getDiskCacheBuilder().build()))
                    .then((new NetworkProducer(chainBuilders.getNetworkLoaderBuilder().build()))
                            .setOutputScheduler(schedulers.getNormalScheduler())).build()
                    : ChainFactory.create(new MemoryCacheProducer(chainBuilders.getMemCacheBuilder()
                    .build()), needAlign)
                    .then(new ClassTagProducer(ChainStatsMarker.class))
                    .then((new DiskCacheReadProducer(
                            chainBuilders.getDecoderBuilder().build(), chainBuilders.getDiskCacheBuilder().build()))
                            .setOutputScheduler(schedulers.getHighScheduler()))
                    .then((new BitmapProcessProducer())
                            .setOutputScheduler(schedulers.getUiScheduler()))
                    .then((new DecodeProducer()).setOutputScheduler(schedulers.getLowScheduler()))
                    .then((new LocalFileProducer(chainBuilders.getFileLoaderBuilder().build())).setInputScheduler(schedulers.getHighScheduler()))
                    .then(new DiskCacheWriteProducer(
                            chainBuilders.getDecoderBuilder().build(), chainBuilders.getDiskCacheBuilder().build()))
                    .then((new NetworkProducer(chainBuilders.getNetworkLoaderBuilder().build()))
                            .setInputScheduler(schedulers.getNormalScheduler())
                            .setOutputScheduler(schedulers.getNormalScheduler())).build();
            // Stops getChainProducer from returning the fallback; callers that already hold it
            // keep their reference.
            temporaryChain = null;
        }
    }

    /**
     * Before buildChain has run, the fallback uses a NoOpMemoryCache and default file and network
     * loaders, with no disk cache or bitmap stages. useNewChain lands in the disableSchedulerPool
     * argument, which changes nothing here because the outer scheduler is null.
     */
    public synchronized Producer<CacheDrawable, Request2> getChainProducer() {
        if (chainProducer != null) {
            return chainProducer;
        } else if (temporaryChain == null) {
            schedulers = new SchedulerSupplier(null, 0, 6, 8, 5, 1500, 3, 5, 2, -1, useNewChain);
            temporaryChain = useNewChain
                    ? ChainFactory
                    .create(new MemoryCacheProducer(new NoOpMemoryCache()), chainBuilders.isEnabled())
                    .then(new ClassTagProducer(ChainStatsMarker.class))
                    .then((new DecodeProducer()).setOutputScheduler(schedulers.getLowScheduler()))
                    .then((new LocalFileProducer(new DefaultFileLoader())).setInputScheduler(schedulers.getUiScheduler()))
                    .then((new NetworkProducer(new DefaultNetworkLoader())).setOutputScheduler(schedulers.getNormalScheduler())).build()
                    : ChainFactory.create(new MemoryCacheProducer(new NoOpMemoryCache()), chainBuilders.isEnabled())
                    .then(new ClassTagProducer(ChainStatsMarker.class))
                    .then((new DecodeProducer()).setOutputScheduler(schedulers.getLowScheduler()))
                    .then((new LocalFileProducer(new DefaultFileLoader())).setInputScheduler(schedulers.getHighScheduler()))
                    .then((new NetworkProducer(new DefaultNetworkLoader()))
                            .setInputScheduler(schedulers.getNormalScheduler())
                            .setOutputScheduler(schedulers.getNormalScheduler())).build();
        }
        // Reached on every call while the full chain is missing, so each early request logs this
        // warning.
        PhenixLog.w("NormalChain", "use temporary chain producer before Phenix.instance().build() calling");
        return temporaryChain;
    }

    /**
     * Applies only to chains built after this call.
     */
    public void setUseNewChain(boolean useNewChain) {
        this.useNewChain = useNewChain;
    }
}
