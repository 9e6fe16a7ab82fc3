/*
 * Wraps a TnetSyncStrategy and passes sync results, host lookups and retry counts on to it. If
 * building it throws, the error is logged and the wrapper does nothing: results are ignored,
 * getHost returns null and the retry count is 0.
 */
package com.alibaba.analytics.core.tnet;

import com.alibaba.analytics.utils.Logger;

import com.alibaba.analytics.core.sync.SyncCallback;
import com.alibaba.analytics.core.sync.SyncResult;
import com.alibaba.analytics.core.sync.TnetHost;

class FallbackSyncStrategy implements SyncCallback
{
    private TnetSyncStrategy delegate;
    
    public FallbackSyncStrategy()
    {
      this.delegate = null;
      try
      {
        this.delegate = new TnetSyncStrategy();
      }
      catch (Throwable e)
      {
        Logger.e();
        this.delegate = null;
      }
    }
    
    @Override
    public void onSyncResult(SyncResult result)
    {
      if (this.delegate != null) {
        // Only the success flag is passed on, not the whole result.
        this.delegate.updateResult(result.isSuccess());
      }
    }
    
    @Override
    public TnetHost getHost()
    {
      TnetHost host = null;
      if (this.delegate != null) {
        host = this.delegate.getHost();
      }
      return host;
    }
    
    int getRetryCount()
    {
      int i = 0;
      if (this.delegate != null) {
        i = this.delegate.getRetryCount();
      }
      return i;
    }
}
