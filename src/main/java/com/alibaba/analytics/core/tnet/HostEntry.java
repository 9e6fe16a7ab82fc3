/*
 * Holds one candidate address, its port and a retry counter that starts at zero and is raised by
 * one or set directly.
 */
package com.alibaba.analytics.core.tnet;

class HostEntry {

  private String ip;

  private int port;

  private int retryCount;

  public HostEntry(String ip, int port) {
    this.ip = ip;
    this.port = port;
    retryCount = 0;
  }

  public String getIp() {
    return ip;
  }

  public void setRetryCount(int retryCount) {
    this.retryCount = retryCount;
  }

  public int getRetryCount() {
    return retryCount;
  }

  public void incrementRetryCount() {
    retryCount++;
  }

}
