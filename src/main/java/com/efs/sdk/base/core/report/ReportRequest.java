/*
 * Gathers app identity and version values into a request, then builds its signed, URL-encoded
 * query. newInstance fills the package-private identity fields from the core controller and
 * dispatcher, callers then set the public fields, and buildSignedUrl sorts every parameter by key,
 * signs their concatenation with the secret and appends the signature.
 */
package com.efs.sdk.base.core.report;

import android.text.TextUtils;

import com.efs.sdk.base.core.config.dispatch.Dispatcher;
import com.efs.sdk.base.core.controller.CoreController;
import com.efs.sdk.base.core.util.AndroidUtils;
import com.efs.sdk.base.core.util.security.SecureEncoder;
import com.efs.sdk.base.core.util.security.SignUtils;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class ReportRequest {
    public String type;
    /**
     * Any nonzero value adds the de, type and seq parameters to the query and signature; zero
     * leaves all three out.
     */
    public byte hasSeq;
    public String channel;
    public String seq;
    public long size = 0;
    public int deviceType;

    String app;
    String secret;
    String uid;
    String sdkVersion;
    String appVersion;
    String coreVersion;

    public static ReportRequest newInstance() {
        ReportRequest request = new ReportRequest();
        request.app = CoreController.getInstance().getAppId();
        request.secret = CoreController.getInstance().getSecret();
        request.uid = CoreController.getInstance().getUid();
        request.sdkVersion = "1.1.0";
        request.appVersion = AndroidUtils.getAppVersion(CoreController.getInstance().mAppContext);
        request.coreVersion = String.valueOf(Dispatcher.getInstance().getVersion());
        return request;
    }

    public String buildSignedUrl() {
        // Timestamp in whole seconds; the same value is encrypted into sd and sent as tm, so both
        // describe one instant.
        String tm = String.valueOf(Clock.getInstance().currentTimeMillis() / 1000);
        String str = SignUtils.encode(SecureEncoder.encrypt(uid + tm, secret));
        // Ascending key order (app, cp, cver, de, os, sd, seq, sver, tm, type, ver) fixes the
        // order of both query and signature input.
        Map<String, String> params = new TreeMap<>();
        // put params
        params.put("app", app);
        params.put("sd", str);
        if (!TextUtils.isEmpty(channel)) {
            params.put("cp", channel);
        }
        if (hasSeq != 0) {
            params.put("de", String.valueOf(deviceType));
            params.put("type", type);
            String snStr = seq;
            // Without a caller-supplied seq, one is made from current milliseconds plus a
            // zero-padded four-digit random number, e.g. 1234567890123 and 42 give
            // 12345678901230042.
            if (TextUtils.isEmpty(snStr)) {
                long currTime = Clock.getInstance().currentTimeMillis();
                snStr = String.format(Locale.SIMPLIFIED_CHINESE, "%d%04d", currTime,
                        new SecureRandom().nextInt(10000));
            }
            params.put("seq", snStr);
        }
        params.put("cver", coreVersion);
        params.put("os", "android");
        params.put("sver", sdkVersion);
        params.put("tm", tm); //时间戳
        params.put("ver", appVersion);


        StringBuilder builder = new StringBuilder();
        Set<Map.Entry<String, String>> entrySet = params.entrySet();
        StringBuilder signBuilder = new StringBuilder();
        for (Map.Entry<String, String> entry : entrySet) {
            String str2 = entry.getKey() + "=" + entry.getValue();
            signBuilder.append(str2);
            builder.append(str2);
            builder.append("&");
        }
        // The signature input joins key=value pairs with no separator, then appends the secret.
        String sign = SignUtils.md5(signBuilder + secret);
        builder.append("sign")
            .append("=")
            .append(sign);
        return SignUtils.urlEncode(builder.toString());
    }
}
