/*
 * Orders HostEntry objects by retry count, fewest retries first; the strategy passed to the
 * constructor is not kept.
 */
package com.alibaba.analytics.core.tnet;

import java.util.Comparator;

class HostEntryComparator implements Comparator {
  HostEntryComparator(TnetSyncStrategy strategy) {}
  
  public int compareRetryCount(HostEntry first, HostEntry second) {
    return first.getRetryCount() - second.getRetryCount();
  }

  @Override
  public int compare(Object first, Object second)
  {
    // Arguments must be HostEntry instances, or the casts throw ClassCastException.
    return compareRetryCount((HostEntry)first, (HostEntry)second);
  }
}
