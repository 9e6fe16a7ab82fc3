/*
 * Holds the IPv6 upload host and port, which start as an empty host with type 1. The constructor
 * reads the config-file entry first and then the preference entry under the same key, so a valid
 * preference value overwrites the config one. hostFromConfig becomes true when either string is
 * non-empty, even if it later fails to parse. getTnetHost then returns the host whatever the sync
 * state; otherwise it returns null while SyncController reports sync disabled.
 */
package com.alibaba.analytics.core.ipv6;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.analytics.utils.ConfigReader;
import com.alibaba.analytics.utils.ConfigUtils;
import com.alibaba.analytics.core.AnalyticsEnvironment;
import com.alibaba.analytics.core.sync.SyncController;
import com.alibaba.analytics.core.sync.TnetHost;

public class Ipv6HostConfig {
    private boolean hostFromConfig = false;//用来标识host 是否从config文件拿到
    private TnetHost tnetHost = new TnetHost();

    public Ipv6HostConfig() {
        tnetHost.setHost("");
        tnetHost.setType(1);
        try {
            Context context = AnalyticsEnvironment.getInstance().getContext();
            String configV6 = ConfigReader.getString(context, "utanalytics_tnet_host_port_ipv6");
            if (!TextUtils.isEmpty(configV6)) {
                hostFromConfig = true;
            }
            // A bad port in the config-file value is ignored here, so the preference value is
            // still read; a bad preference value instead reaches the outer catch.
            try { parseConfig(configV6); } catch (NumberFormatException e) {}
            String preferenceV6 = ConfigUtils.getString(context, "utanalytics_tnet_host_port_ipv6");
            if (!TextUtils.isEmpty(preferenceV6)) {
                hostFromConfig = true;
            }
            parseConfig(preferenceV6);
        } catch (Throwable t) {

        }
    }

    /**
     * Splits at the first colon, so "abc:443" gives host "abc" and port 443. An empty host or a
     * port of zero or below leaves the previous values in place.
     */
    private synchronized void parseConfig(String str) {
        if (!TextUtils.isEmpty(str)) {
            str = str.trim();
            int i = str.indexOf(":");
            if (i != -1) {
                String host =str.substring(0, i);
                int port =Integer.parseInt(str.substring(i + 1, str.length()));
                if (!TextUtils.isEmpty(host) && port > 0) {
                    tnetHost.setHost(host);
                    tnetHost.setPort(port);
                }
            }
        }
    }

    public TnetHost getTnetHost() {
        if(hostFromConfig){
            //从config 文件读取的ipv6配置信息，不需要考虑是否可用
            return tnetHost;
        }
        return SyncController.getInstance().isSyncDisabled() ? null : tnetHost;
    }
}
