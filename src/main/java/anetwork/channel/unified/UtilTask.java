/*
 * Adapts one network request's transport callbacks into calls on the caller's ResponseListener,
 * adding HTTP caching, redirects, retries and statistics along the way. onResponseCode runs first:
 * it follows a redirect, answers a 304 from the cache, or either hands the headers on at once or
 * holds them in a BufferedResponse. handleDataReceive then forwards body chunks or adds them to
 * that buffer, flushing once enough has arrived, and also fills the cache body. onFinish either
 * discards the buffer and schedules a fresh DelayedTaskRunner as a retry, or flushes what is left.
 * The shared PublishInfoBuilder2 context carries the task type, the running task and the isDone
 * flag.
 */
package anetwork.channel.unified;

import android.os.RemoteException;

import anet.channel.GlobalAppRuntimeInfo;
import anet.channel.StrategyConfig;
import anet.channel.Session;
import anet.channel.buffer.PooledBuffer;
import anet.channel.entity.Event;
import anet.channel.entity.SessionType;
import anet.channel.flow.FlowStat;
import anet.channel.flow.FlowStatManager;
import anet.channel.monitor.BandwidthSampler;
import anet.channel.request.Request;
import anet.channel.statist.ExceptionStatistic;
import anet.channel.statist.RequestStatistic;
import anet.channel.stat.StatDispatcher;
import anet.channel.status.NetworkStatusHelper;
import anet.channel.thread.ThreadPoolFactory;
import anet.channel.util.ErrorMessages;
import anet.channel.util.HttpHelper;
import anet.channel.util.HttpUrl;
import anet.channel.util.LogUtil;

import anetwork.channel.aidl.DefaultProgressEvent;
import anetwork.channel.aidl.ParcelableHeader;
import anetwork.channel.aidl.ResponseListener;
import anetwork.channel.aidl.stream.ResponseStream;
import anetwork.channel.cache.Cache;
import anetwork.channel.cache.CacheHelper;
import anetwork.channel.config.StorageManager;
import anetwork.channel.headers.ResponseHeaderHandler;
import anetwork.channel.monitor.ForceCellularMonitor;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds the mutable state of one attempt, so a single instance must see onResponseCode before the
 * data callbacks and onFinish. Redirects and retries put a new DelayedTaskRunner into the shared
 * context; a retry is handed this instance's cache and cacheEntry.
 */
public class UtilTask {
    /**
     * Cache store and entry for this URL; the entry is either the one being revalidated or a fresh
     * one parsed from cacheable response headers.
     */
    Cache cache = null;
    Cache.Entry cacheEntry = null;
    /**
     * Non-null only after onResponseCode finds the response cacheable; every later body chunk is
     * copied into it so the whole body can be stored.
     */
    ByteArrayOutputStream cacheBuffer = null;

    /**
     * Volatile so the reference set in onResponseCode is visible to whichever thread later calls
     * handleDataReceive or onFinish.
     */
    volatile BodyTimeoutChecker timeoutChecker = null;
    BufferedResponse bufferedResponse = null;
    /**
     * Created on the first chunk when the listener takes the body as a single stream, then reused
     * for every later chunk.
     */
    ResponseStream remoteWriter = null;

    public Request request = null;
    public Session session = null;
    public boolean networkChangeRequest = false;
    public boolean isSecondAttempt = false;

    PublishInfoBuilder2 context;

    public UtilTask(PublishInfoBuilder2 context) {
        this.context = context;
    }

  /**
   * Callers compare context.taskType against these ordinals; only NETWORK_TASK gets buffering,
   * caching, redirects and retries, while OTHER_TASK is passed straight through.
   */
  public   enum TaskType {
        NETWORK_TASK,
        MULTI_PATH_TASK,
        VPN_DEGRADE_TASK,
        OTHER_TASK
    }
    /**
     * Holds the status line, headers and body chunks of a small response while delivery waits, so
     * nothing reaches the listener until a flush and a failed attempt can still be retried.
     */
    private static class BufferedResponse {
        int code;
        Map<String, List<String>> header;
        List<PooledBuffer> pendingData = new ArrayList<>();

        BufferedResponse(int code, Map<String, List<String>> header) {
            this.code = code;
            this.header = header;
        }

        // Returns the index of the next data chunk, or 0 if the header callback failed.
        int flushBuffered(ResponseListener callback, int totalSize, boolean singleData, UtilTask callBackList) {
            // Chunks are numbered from 1; with three pending chunks that are all delivered the
            // result is 4. If a chunk callback throws, the loop stops and the result is the index
            // of that chunk. The caller treats a result above 1 as proof that body data reached
            // the listener.
            int index = 1;
            try {
                callback.onResponseCode(code, new ParcelableHeader(code, header));
            } catch (Throwable e) {
                LogUtil.e("anet.UtilTask", "[ResponseBuffer] callback error " + e.toString(), callBackList.context.seqNum);
                return 0;
            }
            try {
                for (PooledBuffer buf : pendingData) {
                    callBackList.dispatchDataChunk(singleData, callback, index, totalSize, buf);
                    index++;
                }
            } catch (Throwable e) {
                LogUtil.e("anet.UtilTask", "[ResponseBuffer] callback error " + e.toString(), callBackList.context.seqNum);
            }
            return index;
        }

        /**
         * Hands every pooled chunk back to its pool. Only the retry path calls this, after which
         * the buffer is dropped.
         */
        void release() {
            for (PooledBuffer buf : pendingData) {
                buf.recycle();
            }
        }
    }

    /**
     * Watches a buffered response for a body that stalls. Every chunk pushes the deadline forward;
     * if the deadline passes before any callback has been delivered, it flags bodyTimeout and may
     * launch a parallel multipath task.
     */
    private class BodyTimeoutChecker implements Runnable {
        private volatile long deadline = 0;
        private volatile boolean isCancelled = false;
        private DelayedTaskRunner networkTask = null;

        BodyTimeoutChecker(DelayedTaskRunner networkTask) {
            this.networkTask = networkTask;
        }

        /**
         * Sets the absolute deadline and schedules this checker to run once after the delay.
         */
        private void submit(long delay) {
            deadline = System.currentTimeMillis() + delay;
            ThreadPoolFactory.schedule(this, delay, TimeUnit.MILLISECONDS);
        }

        /**
         * Only moves the deadline; the run that is already scheduled notices the change and
         * schedules itself again for the time left.
         */
        public void reSchedule() {
            long newDeadline = System.currentTimeMillis() + StorageManager.getBodyTimeout();
            deadline = newDeadline;
        }

        @Override
        public void run() {
            // It stops without rescheduling once it is cancelled, or once headers or data have
            // been delivered or the task is done. Example: with a 10000 ms body timeout started at
            // t=0, a chunk at t=4000 moves the deadline to 14000, so the run at t=10000 schedules
            // itself again for 4000 ms.
            if (!this.isCancelled) {
                if (this.networkTask == null || (!this.networkTask.headerCallbackDone && !this.networkTask.dataCallbackDone && !this.networkTask.isDone.get())) {
                    long currentTime = System.currentTimeMillis();
                    if (currentTime > this.deadline) {
                        UtilTask.this.context.config.rs.bodyTimeout = 1;
                        // Starts at most one multipath task per context, because it is only
                        // created while context.multiPathTask is still null; in every other case
                        // the timeout is just recorded.
                        if (UtilTask.this.context.config.rs.allowMultiPath == 1 && UtilTask.this.context.multiPathTask == null) {
                            UtilTask.this.context.multiPathTask = new WordAdapter(UtilTask.this.context);
                            ThreadPoolFactory.submit(UtilTask.this.context.multiPathTask);
                            LogUtil.e("anet.UtilTask", "[bodyTimeoutChecker] run multi network task.", UtilTask.this.context.seqNum);
                            return;
                        }
                        return;
                    }
                    // Data arrived in the meantime, wait until the new deadline.
                    submit(this.deadline - currentTime);
                }
            }
        }

        /**
         * Called from onResponseCode only when a response has just been buffered and its headers
         * were not yet delivered.
         */
        public void start() {
            submit(StorageManager.getBodyTimeout());
        }

        /**
         * Sets a flag that the next scheduled run checks; it does not remove the task already
         * scheduled.
         */
        public void stop() {
            this.isCancelled = true;
        }
    }

    /**
     * Closes out the statistics for an attempt. A negative code records the current network type;
     * otherwise the send-to-response-end time and the compressed header plus body size feed the
     * bandwidth sampler, unless sampling is disabled. Flow is committed either way. An open
     * response stream is finished even when the statistic is null.
     */
    public void finishStatistic(int code, RequestStatistic requestStatistic) {
        if (requestStatistic != null) {
            if (this.session != null) {
                this.session.updateStatistic(requestStatistic);
            }
            if (code < 0) {
                requestStatistic.netType = NetworkStatusHelper.getNetType();
            } else if (!StrategyConfig.isBandwidthSampleDisabled()) {
                BandwidthSampler.getInstance().addSample(requestStatistic.sendStart, requestStatistic.rspEnd, requestStatistic.rspBodyDeflateSize + requestStatistic.rspHeadDeflateSize);
            }
            FlowStatManager.getInstance().commitFlow(new FlowStat(requestStatistic.f_refer, requestStatistic));
        }
        if (this.remoteWriter != null) {
            this.remoteWriter.finishWrite();
        }
    }

    /**
     * Passes the response headers to the session, to the request config and to the global header
     * handler, keyed by host and URL.
     */
    public void notifyResponseHeaders(int code, Map<String, List<String>> headers, RequestStatistic requestStatistic) {
        if (this.session != null) {
            this.session.handleResponseHeaders(this.request, code, headers, requestStatistic);
        }
        this.context.config.onResponseHeaders(code, headers, this.session);
        ResponseHeaderHandler.handle(this.context.config.getHost(), this.context.config.getUrlString(), headers);
    }

    /**
     * Both branches deliver the data the same way; only a TNET session whose statistic has session
     * info is also sent event 32 after each chunk.
     */
    public void onDataReceive(boolean singleData, ResponseListener callback, int index, int size, PooledBuffer buf, RequestStatistic requestStatistic) {
        if (this.session == null || this.session.getConnType().getType() != SessionType.TNET || requestStatistic.tnetStat.sessionInfo == null) {
            handleDataReceive(singleData, callback, index, size, buf, requestStatistic, this.networkChangeRequest);
            return;
        }
        handleDataReceive(singleData, callback, index, size, buf, requestStatistic, this.networkChangeRequest);
        if (this.session != null) {
            this.session.notifyEvent(32, (Event) null);
        }
    }

    /**
     * OTHER_TASK chunks are forwarded without bookkeeping. A NETWORK_TASK first extends the body
     * timeout, then either buffers or forwards the chunk, and copies it into the cache body. Any
     * exception is logged and swallowed, so a failing listener cannot break the transport thread.
     */
    public void handleDataReceive(boolean singleData, ResponseListener callback, int index, int size, PooledBuffer buf, RequestStatistic requestStatistic, boolean networkChangeRequest) {
        try {
            if (this.context.taskType.get() == TaskType.OTHER_TASK.ordinal()) {
                dispatchDataChunk(singleData, callback, index, size, buf);
                return;
            } else if (this.context.taskType.get() == TaskType.NETWORK_TASK.ordinal() && this.context.runningTask != null) {
                if (this.timeoutChecker != null) {
                    this.timeoutChecker.reSchedule();
                }
                DelayedTaskRunner networkTask = (DelayedTaskRunner) this.context.runningTask;
                if (this.bufferedResponse != null) {
                    // Empty chunks are never buffered, forwarded or cached, but they still count
                    // as a data callback and still trigger the flush and cache write below.
                    if (buf.getDataLength() != 0) {
                        this.bufferedResponse.pendingData.add(buf);
                    }
                    // Flush the buffered response once it exceeds 128 KB or the flag is set.
                    if (requestStatistic.recDataSize > 131072 || networkChangeRequest) {
                        // After the flush, later chunks go straight through using the returned
                        // index, and the buffer is cleared so this branch is not taken again.
                        networkTask.dataChunkIndex = this.bufferedResponse.flushBuffered(callback, (int) requestStatistic.contentLength, singleData, this);
                        networkTask.headerCallbackDone = true;
                        networkTask.dataCallbackDone = networkTask.dataChunkIndex > 1;
                        this.bufferedResponse = null;
                    }
                } else {
                    if (buf.getDataLength() != 0) {
                        dispatchDataChunk(singleData, callback, networkTask.dataChunkIndex, (int) requestStatistic.contentLength, buf);
                    }
                    // Set even for an empty chunk, so from here on onFinish will refuse to retry
                    // this request.
                    networkTask.dataCallbackDone = true;
                }
                if (this.cacheBuffer != null) {
                    if (buf.getDataLength() != 0) {
                        this.cacheBuffer.write(buf.getBuffer(), 0, buf.getDataLength());
                    }
                    // The complete body is stored under the request URL only when the
                    // networkChangeRequest flag arrives with a chunk.
                    if (networkChangeRequest) {
                        String key = this.context.config.getUrlString();
                        this.cacheEntry.data = this.cacheBuffer.toByteArray();
                        long start = System.currentTimeMillis();
                        this.cache.put(key, this.cacheEntry);
                        LogUtil.i("anet.UtilTask", "write cache", this.context.seqNum, "cost", Long.valueOf(System.currentTimeMillis() - start), "size", Integer.valueOf(this.cacheEntry.data.length), "key", key);
                    }
                }
            }
            if (networkChangeRequest) {
                requestStatistic.setNetworkChangeRequest(requestStatistic.fisrtStart, System.currentTimeMillis(), GlobalAppRuntimeInfo.NetworkChangeRequestStatus.YES_SUCCESS);
            }
        } catch (Throwable e) {
            LogUtil.error("anet.UtilTask", "[onDataReceive] error.", this.context.seqNum, e);
        }
    }

    /**
     * For a NETWORK_TASK this decides how the response is delivered: a redirect starts a new
     * runner, a 304 against a known entry is answered from the cache, and any other response is
     * either sent at once or buffered. The x-protocol header, and x-uplink-encode when the request
     * body was compressed, are added for every task type except OTHER_TASK.
     */
    public void onResponseCode(boolean singleData, ResponseListener callback, int code, Map<String, List<String>> headers, RequestStatistic requestStatistic) {
        try {
            if (this.context.taskType.get() == TaskType.OTHER_TASK.ordinal()) {
                callback.onResponseCode(code, new ParcelableHeader(code, headers));
                return;
            }
            if (requestStatistic.requestBodyCompressRet == 1) {
                headers.put("x-uplink-encode", Arrays.asList(new String[]{requestStatistic.requestBodyCompressType}));
            }
            headers.put("x-protocol", Arrays.asList(new String[]{requestStatistic.protocolType}));
            if (this.context.taskType.get() != TaskType.NETWORK_TASK.ordinal() || this.context.runningTask == null) {
                callback.onResponseCode(code, new ParcelableHeader(code, headers));
                return;
            }
            DelayedTaskRunner networkTask = (DelayedTaskRunner) this.context.runningTask;
            // If the Location header is missing or does not parse, handling falls through and the
            // 3xx response is delivered like any other.
            if (HttpHelper.isRedirect(this.request, code)) {
                String locationUrl = HttpHelper.getHeader(headers, "Location", HttpHelper.UseKeyType.IGNORE_CASE);
                if (locationUrl != null) {
                    HttpUrl newUrl = HttpUrl.parse(locationUrl);
                    if (newUrl != null) {
                        // compareAndSet lets only one caller win when finishing the current
                        // attempt; the winner installs a fresh isDone flag and a new runner
                        // without cache state for the redirected URL.
                        if (this.context.isDone.compareAndSet(false, true)) {
                            newUrl.normalize();
                            this.context.config.setRedirectUrl(newUrl);
                            this.context.isDone = new AtomicBoolean();
                            this.context.runningTask = new DelayedTaskRunner(this.context, null, null);
                            requestStatistic.recordRedirect(code, newUrl.toUrlString());
                            requestStatistic.locationUrl = locationUrl;
                            ThreadPoolFactory.submitPriorityTask(this.context.runningTask, ThreadPoolFactory.Priority.HIGH);
                            return;
                        }
                        return;
                    }
                    LogUtil.e("anet.UtilTask", "redirect url is invalid!", this.request.getSeq(), "redirect url", locationUrl);
                }
            }
            String cacheKey = this.context.config.getUrlString();
            // A 304 is served from the cache only when an entry was already known; every other
            // response takes this path.
            if (this.cacheEntry == null || code != 304) {
                if (this.cache != null) {
                    // Only an exact "no-store" value evicts the stored entry; cacheable responses
                    // instead get a new entry and a body buffer sized to Content-Length, or 5120
                    // bytes when the length is 0.
                    if ("no-store".equals(HttpHelper.getHeader(headers, "Cache-Control", HttpHelper.UseKeyType.IGNORE_CASE))) {
                        this.cache.remove(cacheKey);
                    } else {
                        this.cacheEntry = CacheHelper.parseCacheHeaders(headers);
                        if (this.cacheEntry != null) {
                            // The response is cached here, so the caller must not cache it again.
                            HttpHelper.removeHeader(headers, "Cache-Control");
                            headers.put("Cache-Control", Arrays.asList(new String[]{"no-store"}));
                            this.cacheBuffer = new ByteArrayOutputStream(requestStatistic.contentLength != 0 ? (int) requestStatistic.contentLength : 5120);
                        }
                    }
                }
                boolean isStreamingParser = "open".equalsIgnoreCase(HttpHelper.getHeader(headers, "streaming-parser", HttpHelper.UseKeyType.IGNORE_CASE));
                // Headers go straight to the listener, with no buffering, when streaming is in
                // use, the response buffer is disabled, or the declared length is over 131072
                // bytes. For example, a 200000-byte body is sent at once, while a 50000-byte body
                // is buffered.
                if (requestStatistic.isSupportStreaming || this.context.config.isStreamMode() || isStreamingParser || !StorageManager.isResponseBufferEnable() || requestStatistic.contentLength > 131072) {
                    networkTask.headerCallbackDone = true;
                    callback.onResponseCode(code, new ParcelableHeader(code, headers));
                    return;
                } else {
                    // Hold back small responses so the request can still be retried on failure.
                    this.bufferedResponse = new BufferedResponse(code, headers);
                    // The body timeout starts only if it is enabled and no header callback has
                    // reached the listener yet.
                    if (StorageManager.isBodyTimeoutCheckEnable() && !networkTask.headerCallbackDone) {
                        this.timeoutChecker = new BodyTimeoutChecker(networkTask);
                        this.timeoutChecker.start();
                        return;
                    }
                    return;
                }
            }
            // Revalidation path: the new headers are merged into the stored entry, and the TTL
            // only grows, taking the new TTL when it is longer than the stored one.
            this.cacheEntry.responseHeaders.putAll(headers);
            Cache.Entry tmp = CacheHelper.parseCacheHeaders(headers);
            if (!(tmp == null || tmp.ttl <= this.cacheEntry.ttl)) {
                this.cacheEntry.ttl = tmp.ttl;
            }
            requestStatistic.protocolType = "cache";
            if (this.cacheEntry.responseHeaders != null) {
                this.cacheEntry.responseHeaders.put("x-protocol", Arrays.asList(new String[]{requestStatistic.protocolType}));
            }
            // The listener always sees 200 with the stored body as a single chunk numbered 1, and
            // the refreshed entry is then written back.
            callback.onResponseCode(200, new ParcelableHeader(200, this.cacheEntry.responseHeaders));
            dispatchDataChunk(singleData, callback, 1, this.cacheEntry.data.length, PooledBuffer.wrap(this.cacheEntry.data));
            long start = System.currentTimeMillis();
            this.cache.put(cacheKey, this.cacheEntry);
            LogUtil.i("anet.UtilTask", "update cache", this.context.seqNum, "cost", Long.valueOf(System.currentTimeMillis() - start), "key", cacheKey);
        } catch (Throwable e) {
            LogUtil.e("anet.UtilTask", "util task onResponseCode error = " + e.toString(), this.context.seqNum);
        }
    }

    /**
     * Returns true only when a retry has been scheduled, meaning the caller must not report
     * completion. Before deciding, it copies session details, whether the failure came within the
     * network-change threshold, and the request's Content-Encoding into the statistic.
     */
    public boolean onFinish(boolean singleData, ResponseListener callback, int code, String msg, RequestStatistic requestStatistic) {
        try {
            if (this.context.taskType.get() == TaskType.OTHER_TASK.ordinal()) {
                return false;
            }
            if (this.session != null) {
                this.session.fillStatistic(requestStatistic);
                requestStatistic.detectHttp3Status = this.session.detectHttp3Status;
                requestStatistic.deprecatedSessionType = this.session.getDeprecatedSessionType();
                requestStatistic.secondRefreshOpt = this.session.secondRefreshOpt;
            }
            long now = System.currentTimeMillis();
            requestStatistic.isNetworkChangeThresholdTime = now - GlobalAppRuntimeInfo.getNetworkChangeTime() <= StorageManager.getNetworkChangeThresholdTime();
            requestStatistic.setNetworkChangeRequest(requestStatistic.fisrtStart, System.currentTimeMillis(), GlobalAppRuntimeInfo.NetworkChangeRequestStatus.YES_FAIL);
            requestStatistic.reqContentEncode = this.request.getHeaders() != null ? (String) this.request.getHeaders().get("Content-Encoding") : "";
            if (this.context.taskType.get() != TaskType.NETWORK_TASK.ordinal() || this.context.runningTask == null) {
                return false;
            }
            if (this.timeoutChecker != null) {
                this.timeoutChecker.stop();
            }
            DelayedTaskRunner networkTask = (DelayedTaskRunner) this.context.runningTask;
            // A retry needs a negative code, retries allowed by config, and nothing yet delivered
            // to the listener. Once headers or data have gone out, roaming records which: 2 for
            // data, 1 for headers only.
            if (code < 0 && this.context.config.isAllowRetry()) {
                if (networkTask.headerCallbackDone || networkTask.dataCallbackDone) {
                    requestStatistic.msg += ":回调后触发重试";
                    if (networkTask.dataCallbackDone) {
                        requestStatistic.roaming = 2;
                    } else if (networkTask.headerCallbackDone) {
                        requestStatistic.roaming = 1;
                    }
                    LogUtil.e("anet.UtilTask", "Cannot retry request after onHeader/onDataReceived callback!", this.context.seqNum);
                } else {
                    if (StrategyConfig.isForceCellularEnabled() && !requestStatistic.isSetForceCell) {
                        ForceCellularMonitor.recordFailure(code, requestStatistic.host, requestStatistic.isWifi, requestStatistic.forceCellular);
                        requestStatistic.useWifiFgForceCell = true;
                    }
                    LogUtil.e("anet.UtilTask", "clear response buffer and retry", this.context.seqNum);
                    if (this.bufferedResponse != null) {
                        // roaming 3 means the discarded buffer held only headers; 4 means it also
                        // held body chunks.
                        requestStatistic.roaming = this.bufferedResponse.pendingData.isEmpty() ? 3 : 4;
                        this.bufferedResponse.release();
                        this.bufferedResponse = null;
                    }
                    // Strategy types are 0 for https or h2, 1 when ipRefer is 1, 2 for a fallback
                    // session and 3 otherwise. retryType maps 0, 1 and 2 to 1, 2 and 3, and 3 to
                    // 0.
                    if ("https".equalsIgnoreCase(requestStatistic.protocolType) || "h2".equalsIgnoreCase(requestStatistic.protocolType)) {
                        requestStatistic.lastStrategyType = 0;
                    } else if (requestStatistic.ipRefer == 1) {
                        requestStatistic.lastStrategyType = 1;
                    } else if (this.session != null && this.session.isFallback) {
                        requestStatistic.lastStrategyType = 2;
                    } else {
                        requestStatistic.lastStrategyType = 3;
                    }
                    requestStatistic.retryType = requestStatistic.lastStrategyType == 0 ? 1 : requestStatistic.lastStrategyType == 1 ? 2 : requestStatistic.lastStrategyType == 2 ? 3 : 0;
                    // The details of the first failure are recorded only before any retry has been
                    // counted. Body deflation is then disabled unless the first attempt had
                    // deflate result 0 and deflate type 4.
                    if (this.context.config.currentRetryTimes == 0) {
                        requestStatistic.firstProtocol = requestStatistic.protocolType;
                        if ("https".equalsIgnoreCase(requestStatistic.protocolType) || "h2".equalsIgnoreCase(requestStatistic.protocolType)) {
                            requestStatistic.firstStrategyType = 0;
                        } else if (requestStatistic.ipRefer == 1) {
                            requestStatistic.firstStrategyType = 1;
                        } else if (this.session != null && this.session.isFallback) {
                            requestStatistic.firstStrategyType = 2;
                        } else {
                            requestStatistic.firstStrategyType = 3;
                        }
                        requestStatistic.firstErrorCode = requestStatistic.tnetErrorCode != 0 ? requestStatistic.tnetErrorCode : code;
                        requestStatistic.firstBodyDeflatedType = requestStatistic.bodyDeflatedType;
                        requestStatistic.firstBodyDeflatedRet = requestStatistic.bodyDeflatedRet;
                        AtomicBoolean atomicBoolean = this.context.config.bodyDeflateDisabled;
                        atomicBoolean.set(this.request.rs.firstBodyDeflatedRet != 0 || this.request.rs.firstBodyDeflatedType != 4);
                    }
                    LogUtil.e("anet.UtilTask", "request fail", this.context.seqNum, "lS", Integer.valueOf(requestStatistic.lastStrategyType), "r", Integer.valueOf(requestStatistic.retryType), "fBDR", Integer.valueOf(requestStatistic.firstBodyDeflatedRet), "fBD", Integer.valueOf(requestStatistic.firstBodyDeflatedType), "fST", Integer.valueOf(requestStatistic.firstStrategyType));
                    this.context.config.retryRequest();
                    this.context.isDone = new AtomicBoolean();
                    if (this.context.config.rs.isQosUpdateEnable && (this.context.config.isQosRequest() || this.context.config.rs.isQoSProcessReq)) {
                        this.context.config.updateQos(this.context.config.qosUpdateCount == 0, 0);
                    }
                    // The new runner receives this task's cache and entry, so a retried request
                    // can still revalidate and fill the cache.
                    this.context.runningTask = new DelayedTaskRunner(this.context, this.cache, this.cacheEntry);
                    // When a TNET error code exists, the trace entry becomes code, protocol and
                    // TNET code joined by "|". For example, -202 over h2 with TNET code 5 gives
                    // "-202|h2|5"; the TNET code is then reset so the next attempt starts clean.
                    String errorTrace = String.valueOf(code);
                    if (requestStatistic.tnetErrorCode != 0) {
                        errorTrace = code + "|" + requestStatistic.protocolType + "|" + requestStatistic.tnetErrorCode;
                        requestStatistic.tnetErrorCode = 0;
                    }
                    requestStatistic.appendErrorTrace(errorTrace);
                    now = System.currentTimeMillis();
                    // The time spent on the failed attempt is added to retryCostTime, and start is
                    // reset so the next attempt is measured from now.
                    requestStatistic.retryCostTime += now - requestStatistic.start;
                    requestStatistic.start = now;
                    ThreadPoolFactory.submitPriorityTask(this.context.runningTask, ThreadPoolFactory.Priority.HIGH);
                    return true;
                }
            }
            // A success, or a failure that cannot be retried, delivers whatever is still buffered
            // before completion.
            if (this.bufferedResponse != null) {
                this.bufferedResponse.flushBuffered(callback, (int) requestStatistic.contentLength, singleData, this);
            }
            // When length checking is on and a non-zero Content-Length differs from the compressed
            // body bytes received, the result is rewritten as error -206 and an exception
            // statistic is committed.
            if (this.context.config.isCheckContentLength() && requestStatistic.contentLength != 0 && requestStatistic.contentLength != requestStatistic.rspBodyDeflateSize) {
                requestStatistic.ret = 0;
                requestStatistic.statusCode = -206;
                requestStatistic.msg = ErrorMessages.getMessage(-206);
                LogUtil.e("anet.UtilTask", "receive length not match", this.context.seqNum, "content-len", Long.valueOf(requestStatistic.contentLength), "recDataLen", Long.valueOf(requestStatistic.rspBodyDeflateSize));
                ExceptionStatistic statistic = new ExceptionStatistic(-206, requestStatistic.msg, "rt");
                statistic.url = this.context.config.getUrlString();
                StatDispatcher.getListener().commitStat(statistic);
            }
            return false;
        } catch (Throwable e) {
            LogUtil.error("anet.UtilTask", "[onFinish] error.", this.context.seqNum, e);
            return false;
        }
    }

    /**
     * Without singleData, each chunk becomes a progress event carrying its index, length and total
     * size. With singleData, the first chunk creates and initialises a ResponseStream, writes into
     * it, and hands the stream to the listener once; later chunks are only written into that
     * stream.
     */
    private void dispatchDataChunk(boolean singleData, ResponseListener callback, int index, int size, PooledBuffer buf) {
        if (!singleData) {
            DefaultProgressEvent progressEvent = new DefaultProgressEvent(index, buf.getDataLength(), size, buf.getBuffer(), buf.getOffset());
            try {
                callback.onDataReceived(progressEvent);
            } catch (RemoteException e) {
                LogUtil.e("anet.UtilTask", "[onDataReceiveSize] fail!", this.context.seqNum, "e", e);
            }
        } else {
            try {
                if (this.remoteWriter == null) {
                    this.remoteWriter = new ResponseStream();
                    this.remoteWriter.init(this.context.config, size);
                    this.remoteWriter.write(buf);
                    callback.onInputStream(this.remoteWriter);
                    return;
                }
                this.remoteWriter.write(buf);
            } catch (Throwable e2) {
                LogUtil.e("anet.UtilTask", "[onDataReceiveSize] fail!", this.context.seqNum, "e", e2);
                if (this.remoteWriter != null) {
                    try {
                        this.remoteWriter.close();
                    } catch (RemoteException e3) {
                        LogUtil.e("anet.UtilTask", "[onDataReceiveSize] fail! close error ", this.context.seqNum, "e", e2);
                    }
                }
                StackTraceElement[] stackTraceElement1 = e2.getStackTrace();
                if (stackTraceElement1 != null) {
                    int i = 0;
                    while (i < stackTraceElement1.length && i <= 40) {
                        LogUtil.e("anet.UtilTask", "[onDataReceiveSize] fail! i=" + i, this.context.seqNum, "str1", stackTraceElement1[i].toString());
                        i++;
                    }
                }
            }
        }
    }
}
