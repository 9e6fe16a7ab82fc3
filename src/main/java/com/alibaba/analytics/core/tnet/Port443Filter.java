/*
 * Accepts a connection strategy only when its IP type and IP source are both 0 and its port is
 * 443.
 */
package com.alibaba.analytics.core.tnet;

class Port443Filter implements anet.channel.strategy.g
{
    Port443Filter(TnetSyncStrategy strategy) {}
    
    @Override
    public boolean a(anet.channel.strategy.e connStrategy)
    {
      return (connStrategy.getIpType() == 0) && (connStrategy.getIpSource() == 0) && (connStrategy.getPort() == 443);
    }
}
