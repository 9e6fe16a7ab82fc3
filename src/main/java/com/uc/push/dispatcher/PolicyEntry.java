/*
 * Plain data record that pairs a handler class name with the message codes routed to it.
 */
package com.uc.push.dispatcher;

class PolicyEntry {
    /**
     * 消息类型数组
     */
    public int[] whats;
    /**
     * 处理器全类名
     */
    public String className;
}
