/*
 * Runs a two-thread socket link to a debugger. A HandlerThread serializes outgoing JSON strings
 * through DebuggerSendHandler, and a plain thread runs DebuggerReceiveTask, which hands each
 * incoming message to a MessageListener. Both threads open the socket lazily through the
 * synchronized connectSocket, so the first to run creates it and the other reuses it. start must
 * run before sendData because it creates the handler. stop sets the shared stopped flag and closes
 * the streams and the socket.
 */
package com.taobao.tao.flexbox.layoutmanager.ac;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tao.flexbox.layoutmanager.ContextHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class DebuggerConnection {
    static int lastSendTimestamp = 0;
    OutputStream outputStream;
    InputStream inputStream;
    volatile Socket socket;
    boolean stopped = false;
    private HandlerThread senderThread;
    private Handler handler;
    private Thread receiverThread;
    private Context context;

    public DebuggerConnection(Context context) {
        this.context = context;
    }

    /**
     * Leaves socket null when the connection fails, so the next call from either thread tries
     * again.
     */
    final synchronized void connectSocket(String address, int port) {
        if (socket == null) {
            try {
                socket = new Socket(address, port);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void sendLoadMessage(String path) {
        JSONObject loadCmd = new JSONObject();
        loadCmd.put("name", "$debug.load");
        JSONArray loadCmdArgs = new JSONArray();
        loadCmdArgs.add(path);
        String pageData = ContextHelper.getDebugInfo(this.context);
        loadCmdArgs.add(pageData);
        loadCmd.put("args", loadCmdArgs);
        JSONArray cmdArray = new JSONArray();
        cmdArray.add(loadCmd);
        // Produces a one-element array shaped like [{"name":"$debug.load","args":[path,
        // debugInfo]}]; the feature turns off fastjson's $ref shorthand for repeated objects.
        String data = JSON.toJSONString(cmdArray, new SerializerFeature[]{SerializerFeature.DisableCircularReferenceDetect});
        this.sendData(data);
    }

    public void start(DebuggerConnection.MessageListener listener, String path, String address, int port) {
        this.senderThread = new HandlerThread("debugger-sender");
        this.senderThread.start();
        this.handler = new DebuggerSendHandler(this, this.senderThread.getLooper(), address, port);
        // Queued before the receiver starts; the message waits on the sender thread, which
        // connects on first use.
        this.sendLoadMessage(path);
        this.receiverThread = new Thread(new DebuggerReceiveTask(this, address, port, listener), "debugger-receiver");
        this.receiverThread.start();
    }

    public void sendData(String data) {
        // What code 1 is the only code DebuggerSendHandler acts on.
        Message.obtain(this.handler, 1, data).sendToTarget();
    }

    public void stop() {
        if (this.senderThread != null) {
            this.senderThread.quit();
            this.senderThread = null;
        }

        // The receiver loop checks this between messages; closing the socket below is what ends a
        // read already in progress.
        this.stopped = true;
        if (this.receiverThread != null) {
            this.receiverThread.interrupt();
        }

        try {
            if (this.inputStream != null) {
                this.inputStream.close();
            }

            if (this.outputStream != null) {
                this.outputStream.close();
            }

            if (this.socket != null) {
                this.socket.close();
                this.socket = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public interface MessageListener {
        void onMessage(String message);
    }
}
