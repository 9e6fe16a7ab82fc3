/*
 * Reads framed messages from the debugger socket on the receiver thread and passes each decoded
 * body to the listener. The loop runs until the connection's stopped flag is set or an I/O error
 * ends it. Each frame starts with the 12-byte header written by DebuggerSendHandler: three
 * big-endian ints, the last being the total length including the header.
 */
package com.taobao.tao.flexbox.layoutmanager.ac;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

class DebuggerReceiveTask implements Runnable {
    final DebuggerConnection connection;
    final String host;
    final int port;
    final DebuggerConnection.MessageListener listener;

    DebuggerReceiveTask(DebuggerConnection connection, String host, int port, DebuggerConnection.MessageListener listener) {
        this.connection = connection;
        this.host = host;
        this.port = port;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            this.connection.connectSocket(this.host, this.port);
            if (this.connection.socket != null && this.connection.socket.isConnected() && !this.connection.socket.isClosed()) {
                this.connection.inputStream = this.connection.socket.getInputStream();
                DataInputStream inputStream = new DataInputStream(this.connection.inputStream);

                while(!this.connection.stopped) {
                    // The first two header ints are read and ignored.
                    inputStream.readInt();
                    inputStream.readInt();
                    int msgSize = inputStream.readInt();
                    // A frame of 12 bytes or less has no body, so only its header is consumed; a
                    // length of 112 gives a 100-byte body.
                    if (msgSize > 12) {
                        msgSize -= 12;
                        byte[] buffer = new byte[msgSize];

                        int offset;
                        int bytes;
                        for(offset = 0; offset < buffer.length; offset += bytes) {
                            // read may return fewer bytes than asked, so this loops until the
                            // buffer is full; -1 means the stream ended mid-body.
                            bytes = inputStream.read(buffer, offset, buffer.length - offset);
                            if (bytes < 0) {
                                throw new EOFException();
                            }
                        }

                        String msg = new String(buffer, "UTF-8");
                        this.listener.onMessage(msg);
                    }
                }

                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
