/*
 * Drives the background upload loop on a shared handler thread. Message 0 loads a batch of cached
 * records and hands each one to a worker, and message 1 records one worker's result. Each record
 * in flight is tracked by a random id in pendingIds. The handler asks for the next batch itself
 * only after that list empties, and consecutive failures slow the loop down. sendSync offers a
 * blocking single upload outside this loop.
 */
package com.efs.sdk.base.core.logsender;

import android.os.Handler;
import android.os.Message;

import com.efs.sdk.base.core.cache.CacheFileFilter;
import com.efs.sdk.base.core.cache.CacheManager;
import com.efs.sdk.base.core.cache.UploadQuotaFilter;
import com.efs.sdk.base.core.config.NetStatusManager;
import com.efs.sdk.base.core.controller.CoreController;
import com.efs.sdk.base.core.model.LogRecord;
import com.efs.sdk.base.core.stats.StatsManager;
import com.efs.sdk.base.core.stats.WaLogSender;
import com.efs.sdk.base.core.util.Logger;
import com.efs.sdk.base.core.util.concurrent.HandlerThreadHolder;
import com.efs.sdk.base.core.util.concurrent.WorkExecutor;
import com.efs.sdk.base.upload.UploadResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

public class LogSendHandler extends Handler {
    //一次发送文件数
    private int batchSize = 5;
    /**
     * Ids of submitted records whose result has not arrived yet. In this class the list is read
     * and changed only on the handler thread.
     */
    private List<String> pendingIds;
    /**
     * Number of consecutive failed results. Any success resets it, and so does triggering the long
     * error delay.
     */
    private AtomicInteger errorCount;
    private LogSender logSender;
    private LogSender waLogSender;
    private CacheFileFilter strategy;

    private LogSendHandler() {
        super(HandlerThreadHolder.sHandlerThread.getLooper());
        pendingIds = new ArrayList<>();
        errorCount = new AtomicInteger(0);
        logSender = new DefaultLogSender();
        waLogSender = new WaLogSender();
        strategy = new UploadQuotaFilter();
    }

    public static LogSendHandler getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final LogSendHandler instance = new LogSendHandler();
    }
    //发送消息
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // While the file lock is not ready, the message is dropped without being rescheduled.
        // isReady itself starts a new lock attempt when its state is 0.
        if (!FileLockGate.getInstance().isReady()) {
            return;
        }
        int what = msg.what;
        switch (what) {
            case 0:
                loadAndSendBatch();
                break;
            case 1:
                handleSendResult(msg);
                break;
            default:
                break;
        }
    }

    private void loadAndSendBatch() {
        String netStatus = NetStatusManager.getInstance().getNetStatus();
        // With no usable network, the cache is left untouched and the batch is retried after the
        // send delay.
        if ("denied".equalsIgnoreCase(netStatus) || "disconnected".equalsIgnoreCase(netStatus)) {
            Logger.i("efs.send_log",
                "log cann't be send because net status is " + netStatus);
            sendEmptyMessageDelayed(0, CoreController.getInstance().getSendDelay());
            return;
        }
        List<LogRecord> logs = Collections.emptyList();
        // A loading failure is swallowed and treated as an empty batch.
        try {
            logs = CacheManager.getInstance().loadRecords(batchSize, strategy);
        } catch (Throwable ignored) {
        }
        for (LogRecord log : logs) {
            submitLog(log);
        }

        // Nothing was submitted, either because the cache was empty or because every record failed
        // the quota. No result message will restart the loop, so it polls again after the send
        // delay.
        if (pendingIds.size() <= 0) {
            sendEmptyMessageDelayed(0, CoreController.getInstance().getSendDelay());
        }
    }

    private void submitLog(LogRecord log) {
        // Records named wa skip the quota check and go through WaLogSender. All others must pass
        // the storage quota or are skipped without a result.
        if (!"wa".equals(log.getLogName())) {
            if (!StorageManager.getInstance()
                               .checkQuota(log.getLogName(), log.getDataLength())) {
                return;
            }
        }
        LogSender sender = logSender;
        if ("wa".equals(log.getLogName())) {
            sender = waLogSender;
        }
        String id = UUID.randomUUID().toString();
        pendingIds.add(id);
        Future<?> future = WorkExecutor.submit(new SendTask(log, sender, id));
        // A null future means the task was not accepted. Failure code -1 is reported at once so
        // the id still leaves pendingIds and the loop continues.
        if (future == null) {
            postResult(id, -1);
        }
    }

    /**
     * 单个log发送结束后的回调
     */
    private void handleSendResult(Message msg) {
        Object id = msg.obj;
        if (id != null) {
            pendingIds.remove(id.toString());
        }
        int errorCnt;
        //网络失败累加
        if (msg.arg1 != 0) {
            errorCnt = errorCount.incrementAndGet();
        } else {
            errorCount.set(0);
            errorCnt = 0;
        }

        if (pendingIds.isEmpty()) {
            //take next batch
            if (errorCnt < 5) {
                sendEmptyMessage(0);
            } else { //出错连续次数超过一定限度,延长间隔执行.
                errorCount.set(0);
                sendEmptyMessageDelayed(0, CoreController.getInstance().getErrorDelay());
                Logger.i("efs.send_log",
                    "request error cnt gt 5, next request delay 10s");
            }
        }
    }
    /**
     * 发送结果
     */
    void postResult(Object id, int httpCode) {
        // Called from worker threads. Posting a message moves the result onto the handler thread,
        // where handleSendResult updates pendingIds.
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = id;
        msg.arg1 = httpCode;
        sendMessage(msg);
    }

    public UploadResult sendSync(LogRecord logRecord) {
        // Only records that allow upload are checked against the quota. A failed check returns a
        // new UploadResult whose data is flow_limit, without sending.
        if (logRecord.isUploadAllowed() &&
            !StorageManager.getInstance()
                           .checkQuota(logRecord.getLogName(), logRecord.getDataLength())) {
            UploadResult result = new UploadResult();
            result.data = "flow_limit";
            return result;
        }
        StatsManager.getInstance().recordSendStart();
        // Blocking upload on the caller's thread through the default sender, even for wa records,
        // with file deletion turned off.
        UploadResult sendResult = logSender.send(logRecord, false);
        StatsManager.getInstance().recordSendEnd();
        return sendResult;
    }
}
