/*
 * Times each stage of one image request and reports the request's statistics when it completes.
 * Both producer callbacks map the reporting class to a named stage through resolveLookupInfo. The
 * start time is stored negated in lookupStartTimes and later turned into elapsed milliseconds.
 * When the MemoryCacheProducer stage finishes uncached and uncanceled, notifyIfNeeded hands a
 * DefaultTicket to the stats callback, either inline or through the dispatcher. Decode stages are
 * also forwarded to the optional DecodeListener.
 */
package com.taobao.phenix.chain;

import com.taobao.common.util.ThreadUtils;
import com.taobao.phenix.bitmap.BitmapProcessProducer;
import com.taobao.phenix.cache.disk.DiskCacheWriteProducer;
import com.taobao.phenix.cache.memory.MemoryCacheProducer;
import com.taobao.phenix.decode.DecodeProducer;
import com.taobao.phenix.request.result.DefaultTicket;
import com.taobao.phenix.listener.event.ResultListener;
import com.taobao.phenix.loader.file.LocalFileProducer;
import com.taobao.phenix.loader.network.NetworkProducer;
import com.taobao.phenix.request.ImageStatistics;
import com.taobao.phenix.request.Request2;
import com.taobao.rxm.produce.ProducerListener;
import com.taobao.rxm.schedule.ScheduledTask;
import com.taobao.rxm.schedule.Scheduler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ImageStatsListener implements ProducerListener<Request2> {
    /**
     * Keyed by stage name: a negative value means the stage is still running, a positive value is
     * its duration in milliseconds.
     */
    private Map<String, Long> lookupStartTimes = new ConcurrentHashMap<String, Long>();
    final Request2 request;
    final ResultListener<DefaultTicket> statsCallback;
    private Scheduler dispatcher;
    /**
     * Created on the first deferred notification and re-enqueued for later ones.
     */
    private ScheduledTask timeoutTask;

    private final DecodeListener decodeListener;

    public ImageStatsListener(Request2 request, ResultListener<DefaultTicket> callback, DecodeListener decodeListener) {
        statsCallback = callback;
        this.request = request;
        this.decodeListener = decodeListener;
    }

    /**
     * Callers pass their cached flag as failed, after returning early on cached uncanceled events,
     * so it is true only for canceled cached ones. That switches NetworkProducer from connect to
     * download, for example. Disk lookups are keyed by DiskCacheWriteProducer, and unlisted
     * classes such as ClassTagProducer yield null and are ignored.
     */
    private LookupInfo resolveLookupInfo(Class from, boolean failed) {
        LookupInfo info = null;
        if (from == MemoryCacheProducer.class) {
            info = new LookupInfo("memoryLookup", ImageStatistics.FromType.FROM_MEMORY_CACHE);
        } else if (from == LocalFileProducer.class) {
            info = new LookupInfo("localFile", ImageStatistics.FromType.FROM_LOCAL_FILE);
        } else if (from == DiskCacheWriteProducer.class) {
            info = new LookupInfo("cacheLookup", ImageStatistics.FromType.FROM_DISK_CACHE);
        } else if (from == NetworkProducer.class) {
            info = new LookupInfo(failed ? "download" : "connect", ImageStatistics.FromType.FROM_NETWORK);
        } else if (from == BitmapProcessProducer.class) {
            info = new LookupInfo(failed ? "bitmapProcess" : "scaleTime", failed ? ImageStatistics.FromType.FROM_UNKNOWN : ImageStatistics.FromType.FROM_LARGE_SCALE);
        } else if (from == DecodeProducer.class) {
            info = new LookupInfo("decode", ImageStatistics.FromType.FROM_UNKNOWN);
        }
        return info;
    }

    /**
     * The third argument receives the canceled flag from onProducerFinish.
     */
    private void notifyIfNeeded(Class from, boolean cached, boolean canceled) {
        if (statsCallback != null && !cached && !canceled && from == MemoryCacheProducer.class) {
            Scheduler scheduler = dispatcher;
            if (scheduler != null) {
                // Goes through the scheduler unless it is main-thread bound and this is the main
                // thread. In that case the callback runs inline below, without the URL that
                // StatsTimeoutTask adds.
                if (!scheduler.isMainThreadBound() || !ThreadUtils.isMainThread()) {
                    if (timeoutTask == null) {
                        timeoutTask = new StatsTimeoutTask(this, 3, null, null);
                    }
                    dispatcher.enqueue(timeoutTask);
                    return;
                }
            }
            statsCallback.onHappen(new DefaultTicket(request.getImageStatistics()));
        }
    }

    @Override
    public void onProducerStart(Request2 req, Class from, boolean cached, boolean canceled) {
        if (cached && !canceled) {
            return;
        }

        LookupInfo info = resolveLookupInfo(from, cached);
        if (info == null) return;
        if (info.key == null) return;

        // Stored negated so the finish handler can add the finish time: a start at 1000 ms is
        // stored as -1000, and a finish at 1250 turns it into 250.
        lookupStartTimes.put(info.key, 0 - System.currentTimeMillis());

        if (decodeListener != null && (from == DecodeProducer.class)) {
            decodeListener.onDecodeStarted(req.getId(), req.getPath());
        }
    }

    @Override
    public void onProducerFinish(Request2 req, Class from, boolean cached, boolean inlined, boolean canceled) {
        // Taken before notifying so that callback work is not counted in the stage duration.
        long finishTime = System.currentTimeMillis();
        notifyIfNeeded(from, cached, canceled);

        if (cached && !canceled) {
            return;
        }

        LookupInfo info = resolveLookupInfo(from, cached);
        if (info == null) return;
        if (info.key == null) return;

        Long startTime = lookupStartTimes.get(info.key);
        // Only a still-negative entry is converted, so a repeat finish keeps the first duration
        // and a finish with no recorded start is skipped.
        if (startTime != null && startTime < 0) {
            lookupStartTimes.put(info.key, finishTime + startTime);
        }

        // Only inlined finishes record the request's origin, and FROM_UNKNOWN stages never do.
        if (inlined && info.fromType != ImageStatistics.FromType.FROM_UNKNOWN) {
            request.getFromTypeRecorder().setFromType(info.fromType);
        }

        if (decodeListener != null && (from == DecodeProducer.class)) {
            decodeListener.onDecodeFinished(req.getId(), req.getPath());
        }
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<String, Long> getLookupStartTimes() {
        return lookupStartTimes;
    }

    public void setDispatcher(Scheduler scheduler) {
        dispatcher = scheduler;
    }

    public static class LookupInfo {
        public String key;
        public ImageStatistics.FromType fromType;

        public LookupInfo(String key, ImageStatistics.FromType fromType) {
            this.key = key;
            this.fromType = fromType;
        }
    }
}
