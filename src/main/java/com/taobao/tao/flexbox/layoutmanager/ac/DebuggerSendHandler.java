/*
 * Writes each queued string to the debugger socket on the sender thread's looper. It connects
 * first if needed and drops the message when no open socket exists. The frame layout matches what
 * DebuggerReceiveTask reads.
 */
package com.taobao.tao.flexbox.layoutmanager.ac;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.DataOutputStream;
import java.io.IOException;

class DebuggerSendHandler extends Handler {
    final DebuggerConnection connection;
    final String host;
    final int port;

    DebuggerSendHandler(DebuggerConnection c, Looper looper, String host, int port) {
        super(looper);
        this.connection = c;
        this.host = host;
        this.port = port;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            this.connection.connectSocket(this.host, this.port);
            if (this.connection.socket != null && this.connection.socket.isConnected() && !this.connection.socket.isClosed()) {
                try {
                    byte[] data = ((String)msg.obj).getBytes();
                    // The cast keeps only the low 32 bits of the millisecond clock; the value is
                    // also stored in the static field.
                    DebuggerConnection.lastSendTimestamp = (int)System.currentTimeMillis();
                    DataOutputStream outputStream = new DataOutputStream(this.connection.socket.getOutputStream());
                    // 12-byte header: message id, reserved 0, total length including header
                    outputStream.writeInt(DebuggerConnection.lastSendTimestamp);
                    outputStream.writeInt(0);
                    // A 100-byte payload is announced as 112.
                    outputStream.writeInt(data.length + 12);

                    int bytesSent;
                    // The body goes out in 4096-byte slices: 10000 bytes are written as 4096, 4096
                    // and 1808.
                    for(bytesSent = 0; bytesSent < data.length; bytesSent += 4096) {
                        int remainder = Math.min(data.length - bytesSent, 4096);
                        outputStream.write(data, bytesSent, remainder);
                    }

                    outputStream.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
