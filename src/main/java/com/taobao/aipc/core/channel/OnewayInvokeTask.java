/*
 * Runs one IPC call off the calling thread: the sender sends the method and arguments, and the
 * result is passed to the channel's handleReply with the original method and arguments. If the
 * send throws IPCException, the result passed on is null.
 */
package com.taobao.aipc.core.channel;

import com.taobao.aipc.core.entity.Reply;
import com.taobao.aipc.exception.IPCException;
import com.taobao.aipc.utils.Logger;

import java.lang.reflect.Method;

/**
 * 单向调用任务：在后台执行调用，并把结果交回通道处理
 */
class OnewayInvokeTask implements Runnable {
    final Method method; // 将被调用的方法
    final Object[] args; // 方法参数
    final IpcChannel channel; // ipc 通讯通道

    /**
     *
     * @param channel ipc通讯通道
     * @param method  将被调用的方法
     * @param args    方法参数
     */
    OnewayInvokeTask(IpcChannel channel, Method method, Object[] args) {
        this.channel = channel;
        this.method = method;
        this.args = args;
    }

    @Override
    public void run() {
        Reply reply = null;       // 调用失败时为 null
        try {
            reply = channel.sender.send(method, args);
        } catch (IPCException e) {
            Logger.error(IpcChannel.TAG, "oneway invoke Error:", e);
        }
        // 将应答交回通道处理
        channel.handleReply(reply, method, args);
    }
}
