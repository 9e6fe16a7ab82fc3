/*
 * Reacts to a pushed JSON config naming an experiment data file, its MD5 and its version, and
 * queues a download of that file. Nothing happens when the pushed version equals the bucketer's
 * current version. Otherwise the download starts at once, or after a delay when a push delay is
 * configured and a local version already exists. Delayed downloads use task key 1002, so at most
 * one delayed download waits at a time. Any failure in the delay path falls back to an immediate
 * download.
 */
package com.alibaba.ut.abtest.event.internal;

import android.text.TextUtils;

import com.alibaba.evo.internal.download.ExperimentDownloader;
import com.alibaba.evo.internal.push.PushConfigData;
import com.alibaba.ut.abtest.event.EventHolder;
import com.alibaba.ut.abtest.event.EventListener;
import com.alibaba.ut.abtest.event.PushEvent;
import com.alibaba.ut.abtest.internal.ABContext;
import com.alibaba.ut.abtest.internal.util.ApplicationHolder;
import com.alibaba.ut.abtest.internal.util.DelayedTaskRunner;
import com.alibaba.ut.abtest.internal.util.Logger;
import com.alibaba.ut.abtest.internal.util.StringUtils2;
import com.alibaba.ut.abtest.internal.util.TrackingUtils;

/**
 * 处理Push下发的实验数据文件
 */
public class ExperimentDataV4EventListener implements EventListener<PushEvent> {

    /**
     * A task id of zero or below means the downloader refused the task; this is only logged and
     * nothing retries it.
     */
    private void startDownload(PushConfigData configData) {
        long taskId = ExperimentDownloader.getInstance().addDownloadTask(configData.expFile, configData.expFileMd5, configData.expVersion);
        if (taskId <= 0) {
            Logger.error("ExperimentDataV4EventListener", "【实验数据V4】数据文件下载任务添加失败，任务ID：" + taskId);
        }
    }

    @Override
    public void onEvent(EventHolder<PushEvent> holder) {
        Logger.debug("ExperimentDataV4EventListener", "onEvent");

        PushEvent event = holder.getEvent();
        if (event == null || TextUtils.isEmpty(event.getText())) {
            Logger.warn("ExperimentDataV4EventListener", "【实验数据V4】内容为空，停止处理！");
            return;
        }

        PushConfigData configData = StringUtils2.fromJson(event.getText(), PushConfigData.class);
        if (configData == null) {
            Logger.severe("ExperimentDataV4EventListener", "【实验数据V4】数据文件配置解析错误，配置内容：" + event.getText());
            TrackingUtils.commitAlarm(
                "ServiceAlarm",
                "exp_json_illegal",
                "0",
                "",
                false
            );
            return;
        }

        // Only equality is tested, so a pushed version older than the local one also triggers a
        // download.
        if (configData.expVersion == ABContext.getInstance().getBucketer().getExperimentVersion()) {
            Logger.info(
                "ExperimentDataV4EventListener",
                "【实验数据V4】数据文件未发现新版本, 本地版本=" + ABContext.getInstance().getBucketer()
                    .getExperimentVersion());
            return;
        } else {
            Logger.info(
                "ExperimentDataV4EventListener",
                "【实验数据V4】数据文件发现新版本。最新版本="
                    + configData.expVersion
                    + ", 本地版本="
                    + ABContext.getInstance().getBucketer().getExperimentVersion());
        }

        TrackingUtils.commitEvent("ExperimentDataReachType", "push_" + event.getSource());

        try {
            long delay = ABContext.getInstance().getConfigStore().getPushDelay();
            // When the local version is 0, the delay is skipped and the file is downloaded at
            // once.
            if (delay != 0 && ABContext.getInstance().getBucketer().getExperimentVersion() != 0) {
                // 有实验数据文件，作延时处理
                if (DelayedTaskRunner.isPending(1002)) {
                    Logger.info("ExperimentDataV4EventListener", "【实验数据V4】数据文件下载任务已等待执行，取消本次下载。");
                } else {
                    int spanTime = ApplicationHolder.calculateDelay((int)delay);
                    Logger.info("ExperimentDataV4EventListener", "【实验数据V4】数据文件下载任务" + spanTime + "毫秒后开始执行。");

                    DelayedTaskRunner.schedule(
                        1002,
                        new Runnable() {
                            @Override
                            public void run() {
                                startDownload(configData);
                            }
                        },
                        spanTime
                    );
                }
            } else {
                startDownload(configData);
            }
        } catch (Throwable t) {
            startDownload(configData);
        }
    }
}
