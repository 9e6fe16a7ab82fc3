/*
 * Process-wide singleton that picks which sync callback supplies hosts, based on flags in
 * TnetConfig. selectSyncListener checks the flags in priority order. It creates each strategy
 * object on first use and keeps it, so the strategy's failure or retry state carries over to later
 * calls. It records the choice in strategyType for getStrategyType.
 */
package com.alibaba.analytics.core.tnet;

public class TnetStrategyManager
{
    private static TnetStrategyManager instance;
    private com.alibaba.analytics.core.sync.SyncCallback syncListener;
    private ConfigHostStrategy configStrategy;
    private FallbackSyncStrategy fallbackStrategy;
    private int strategyType = 0;
    /**
     * Stays -1 until setPendingLevel is called.
     */
    private int pendingLevel = -1;
    
    public static synchronized TnetStrategyManager getInstance()
    {
      if (instance == null) {
        instance = new TnetStrategyManager();
      }
      return instance;
    }
    
    void setPendingLevel(int level)
    {
      this.pendingLevel = level;
    }
    
    public void init()
    {
      TnetConfig.getInstance().init();
    }
    
    public int getPendingLevel()
    {
      return this.pendingLevel;
    }
    
    public int getRetryCount()
    {
      int i = 0;
      if (this.fallbackStrategy != null) {
        // Reports 0 until the TnetSyncStrategy-backed callback has been selected at least once.
        i = this.fallbackStrategy.getRetryCount();
      }
      return i;
    }
    
    public com.alibaba.analytics.core.sync.SyncCallback selectSyncListener()
    {
      com.alibaba.analytics.core.sync.SyncCallback callback = null;
      if (TnetConfig.getInstance().isTnetStrategyEnabled())
      {
        if (this.fallbackStrategy == null) {
          this.fallbackStrategy = new FallbackSyncStrategy();
        }
        // Type 2 marks the TnetSyncStrategy-backed callback, 1 the static config host and 0 no
        // callback.
        this.strategyType = 2;
        callback = this.fallbackStrategy;
      }
      else if (TnetConfig.getInstance().isStaticHostEnabled())
      {
        if (this.configStrategy == null) {
          this.configStrategy = new ConfigHostStrategy();
        }
        this.strategyType = 1;
        callback = this.configStrategy;
      }
      else
      {
        this.strategyType = 0;
        callback = null;
      }
      this.syncListener = callback;
      return callback;
    }
    
    public int getStrategyType()
    {
      return this.strategyType;
    }
}
