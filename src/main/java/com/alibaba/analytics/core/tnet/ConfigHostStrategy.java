/*
 * Supplies one fixed sync host and stops offering it after repeated sync failures. The constructor
 * starts from a built-in default host and then lets two configuration sources override it in turn;
 * the later one wins when its value is valid. onSyncResult and getHost share failCount: each
 * failure raises it, any success resets it to zero, and getHost returns null while the count is at
 * or above the limit from TnetConfig.
 */
package com.alibaba.analytics.core.tnet;

import android.text.TextUtils;

import com.alibaba.analytics.utils.ConfigReader;
import com.alibaba.analytics.utils.ConfigUtils;
import com.alibaba.analytics.core.AnalyticsEnvironment;
import com.alibaba.analytics.core.sync.SyncCallback;
import com.alibaba.analytics.core.sync.SyncResult;
import com.alibaba.analytics.core.sync.TnetHost;

class ConfigHostStrategy implements SyncCallback
{
    private int failCount = 0;
    private TnetHost hostInfo;
    
    public ConfigHostStrategy()
    {
      try
      {
        this.hostInfo = new TnetHost();
        this.hostInfo.setHost("tnet-host.example");
        this.hostInfo.setType(2);
        String readerConfig = ConfigReader.readString(AnalyticsEnvironment.getInstance().getContext(), "utanalytics_static_tnet_host_port");
        // The first source's bad port is swallowed here so the second source is still read; a bad
        // port from the second source lands in the outer catch, which keeps whatever was applied
        // before.
        try { parseConfig(readerConfig); } catch (NumberFormatException e) {}
        String utilsConfig = ConfigUtils.getString(AnalyticsEnvironment.getInstance().getContext(), "utanalytics_static_tnet_host_port");
        parseConfig(utilsConfig);
      }
      catch (Throwable e) {}
    }
    
    // Expects "host:port"; applies it only when both parts are valid
    private void parseConfig(String port)
    {
      if (!TextUtils.isEmpty(port))
      {
        port = port.trim();
        int i = port.indexOf(":");
        if (i != -1)
        {
          String host = port.substring(0, i);
          // For "h:8080" this gives host h and port 8080; a non-numeric port throws before
          // anything is changed, and ":80" or "h:0" are parsed but not applied.
          int p = Integer.parseInt(port.substring(i + 1, port.length()));
          if ((!TextUtils.isEmpty(host)) && (p > 0))
          {
            this.hostInfo.setHost(host);
            this.hostInfo.setPort(p);
          }
        }
      }
    }
    
    @Override
    public void onSyncResult(SyncResult result)
    {
      if (result.isSuccess()) {
        this.failCount = 0;
      } else {
        this.failCount += 1;
      }
    }
    
    // No host is offered once consecutive failures reach the configured limit
    @Override
    public TnetHost getHost()
    {
      if (this.failCount >= TnetConfig.getInstance().getMaxFailCount()) {
        return null;
      }
      return this.hostInfo;
    }
}
