// Stand-in for outside code: file download service, written from its callers.
package com.taobao.download.request;

/** The task a network-limit callback is about. */
public class TaskInfo {
    public int taskId;
    public String bizId;
    public String url;
    public int network;
}
