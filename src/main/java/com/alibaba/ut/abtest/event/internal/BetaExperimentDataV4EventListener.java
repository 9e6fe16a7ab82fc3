/*
 * Handles pushed beta experiment data, given as JSON text in the event, and applies only the
 * groups meant for this device. Each payload is parsed, checked for a sign, and skipped when its
 * sign, prefixed by the current user id, matches the last one handled. The volatile lastSignature
 * is the only state kept across events. Matching groups are converted, grouped into one
 * ExperimentV5 per experiment id, and passed to the bucketer; when nothing matches,
 * updateExperiments is called with all null arguments.
 */
package com.alibaba.ut.abtest.event.internal;

import android.text.TextUtils;

import com.alibaba.evo.internal.bucketing.model.ExperimentV5;
import com.alibaba.ut.abtest.event.EventHolder;
import com.alibaba.ut.abtest.event.EventListener;
import com.alibaba.ut.abtest.event.PushEvent;
import com.alibaba.ut.abtest.internal.ABContext;
import com.alibaba.ut.abtest.internal.bucketing.ExperimentGroupConverter;
import com.alibaba.ut.abtest.internal.bucketing.model.ExperimentBetaDevice;
import com.alibaba.ut.abtest.internal.bucketing.model.ExperimentGroup;
import com.alibaba.ut.abtest.internal.bucketing.model.ExperimentGroupPO;
import com.alibaba.ut.abtest.internal.bucketing.model.ExperimentResponseData;
import com.alibaba.ut.abtest.internal.util.Logger;
import com.alibaba.ut.abtest.internal.util.RecordPresenter;
import com.alibaba.ut.abtest.internal.util.StringSanitizer;
import com.alibaba.ut.abtest.internal.util.StringUtils2;
import com.alibaba.ut.abtest.internal.util.TrackingUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 处理Push下发的Beta数据
 */
public class BetaExperimentDataV4EventListener implements EventListener<PushEvent> {

    /**
     * 最后一次处理的数据指纹
     */
    private volatile String lastSignature;

    /**
     * Returns null when the payload has no groups at all, or a possibly empty list of the groups
     * whose betaDevices match this device. The caller treats null and empty the same way.
     */
    private List<ExperimentGroupPO> filterBetaGroups(ExperimentResponseData experimentDataBO) {
        List<ExperimentGroupPO> newExperimentGroups = null;
        if (experimentDataBO.groups != null && !experimentDataBO.groups.isEmpty()) {
            newExperimentGroups = new ArrayList<>();
            for (ExperimentGroupPO groupPO : experimentDataBO.groups) {
                if (groupPO.betaDevices != null && matchesBetaDevice(groupPO.betaDevices)) {
                    newExperimentGroups.add(groupPO);
                }
            }
        }
        return newExperimentGroups;
    }

    /**
     * Checks the device's utdid, the user nick and the user id against every beta entry of type 1
     * with non-empty data, and returns on the first hit. Empty candidates are skipped, so a
     * missing nick cannot match anything. For example, with an empty utdid and a user id listed in
     * an entry's data, the result is true.
     */
    private boolean matchesBetaDevice(List<ExperimentBetaDevice> betaDevices) {
        String[] betaDevice = new String[]{RecordPresenter.getInstance().getUtdid(),
            ABContext.getInstance().getUserNick(), ABContext.getInstance().getUserId()};
        for (ExperimentBetaDevice device : betaDevices) {
            if (device.data == null || device.data.isEmpty() || device.type != 1) {
                continue;
            }
            for (String value : betaDevice) {
                if (!TextUtils.isEmpty(value) && device.data.contains(value)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onEvent(EventHolder<PushEvent> holder) {
        Logger.debug("BetaExperimentDataV4EventListener", "onEvent");

        PushEvent event = holder.getEvent();
        if (event == null || TextUtils.isEmpty(event.getText())) {
            Logger.warn("BetaExperimentDataV4EventListener", "【Beta实验数据】内容为空，停止处理！");
            return;
        }

        ExperimentResponseData experimentDataBO = StringUtils2.fromJson(event.getText(), ExperimentResponseData.class);

        // A payload with no sign counts as malformed, because the sign is what the duplicate check
        // below relies on.
        if (experimentDataBO == null || TextUtils.isEmpty(experimentDataBO.sign)) {
            Logger.info("BetaExperimentDataV4EventListener", "【Beta实验数据】数据解析错误。内容：" + event.getText());
            TrackingUtils.commitAlarm(
                "ServiceAlarm",
                "exp_beta_json_illegal",
                "0",
                "",
                false
            );
            return;
        }

        // The user id is part of the key because matching depends on nick and id, so the same
        // payload pushed after a user switch is processed again. For example, sign "s9" under
        // sanitized ids "u1" and then "u2" gives "u1s9" and "u2s9", which differ.
        String sign = StringSanitizer.sanitize(ABContext.getInstance().getUserId()) + experimentDataBO.sign;
        if (TextUtils.equals(sign, lastSignature)) {
            Logger.info("BetaExperimentDataV4EventListener", "【Beta实验数据V4】未发现新数据。本地数据签名：" + experimentDataBO.sign);
            return;
        }
        // Recorded before any processing, so if a later step throws, a repeat of the same payload
        // is still ignored.
        lastSignature = sign;

        TrackingUtils.commitEvent("ExperimentDataReachType", "push_" + event.getSource());

        List<ExperimentGroupPO> newExperimentGroups = filterBetaGroups(experimentDataBO);
        int newBetaCount = newExperimentGroups == null ? 0 : newExperimentGroups.size();
        // Read before the update below, so it holds the beta group count from before this payload.
        int currentBetaCount = ABContext.getInstance().getBucketer().getBetaGroupCount();

        if (newExperimentGroups == null || newExperimentGroups.isEmpty()) {
            // 没有匹配的Beta实验分组
            ABContext.getInstance().getBucketer().updateExperiments(null, null, null);
        } else {
            // If conversion returns null, the bucketer is not called at all, not even with nulls.
            List<ExperimentGroup> groups = ExperimentGroupConverter.toGroups(newExperimentGroups);
            if (groups != null) {
                // Groups are collected by experiment id: the first group of an id creates the
                // experiment and later ones are merged into it. For example, groups g1 and g2 of
                // experiment 7 plus g3 of experiment 8 give two experiments.
                Map<Object, ExperimentV5> experiments = new HashMap<>();
                for (ExperimentGroup group : groups) {
                    ExperimentV5 experiment = experiments.get(group.getExperimentId());
                    if (experiment == null) {
                        experiment = ExperimentGroupConverter.toExperimentV5(group);
                        experiments.put(group.getExperimentId(), experiment);
                    } else {
                        ExperimentGroupConverter.mergeGroup(experiment, group);
                    }
                }

                if (!experiments.isEmpty()) {
                    // 更新Beta实验分组
                    ABContext.getInstance().getBucketer().updateExperiments(experiments.values(), null, null);
                }
            }
        }

        // Reported as "changed" whenever any group matches, or when the count moved. "Unchanged"
        // is logged only when both counts are zero: new 0 against current 3 is "changed", and 0
        // against 0 is "unchanged".
        if (newBetaCount > 0 || newBetaCount != currentBetaCount) {
            Logger.info(
                "BetaExperimentDataV4EventListener",
                "【Beta实验数据V4】数据发生变化，" + newBetaCount + "个Beta实验分组，数据签名：" + experimentDataBO.sign);
        } else {
            Logger.info(
                "BetaExperimentDataV4EventListener",
                "【Beta实验数据V4】数据未发生变化，" + newBetaCount + "个Beta实验分组，数据签名：" + experimentDataBO.sign);
        }
    }
}
