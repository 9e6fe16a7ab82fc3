/*
 * Static entry points, marked @Keep, that turn a scene name, event domain and string map into a
 * charge report, or store a single parameter.
 */
package com.taobao.android.librace;

import android.content.Context;

import androidx.annotation.Keep;

import com.taobao.android.taopai.charge.data.TpChargeBean;

import java.util.HashMap;
import java.util.Map;

public class Billing {
    @Keep
    public static void BillReportArgs(String sceneName, String eventDomain, HashMap<String, String> billMap) {
        TpChargeBean.Builder builder = new TpChargeBean.Builder();
        builder.setSceneName(sceneName);
        // An empty domain is left unset. eventDomain must be non-null, since length() is called on
        // it.
        if (eventDomain.length() > 0) {
            builder.setEventDomain(eventDomain);
        }
        // Only contentType, compositeAmount and toolCount are read, and other keys are ignored.
        // For example, {toolCount=2, foo=x} sets only the tool count.
        for (Map.Entry<String, String> entry : billMap.entrySet()) {
            if (entry.getKey().equals("contentType")) {
                builder.setContentType(entry.getValue());
            } else if (entry.getKey().equals("compositeAmount")) {
                builder.setCompositeAmount(entry.getValue());
            } else if (entry.getKey().equals("toolCount")) {
                builder.setToolCount(entry.getValue());
            }
        }
        TpChargeBean bean = builder.build();
        com.taobao.android.taopai.charge.report.ChargeReporter.getInstance().report(bean);
    }

    @Keep
    public static void BillSetParam(Context context, String key, String value) {
        // Forwards the key and value unchanged to ParamStore with the given context.
        com.taobao.android.taopai.param.ParamStore.setParam(context, key, value);
    }
}
