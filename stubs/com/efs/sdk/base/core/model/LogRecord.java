// Stand-in for outside code: the app log reporting SDK (no report server in this build), written from its callers.
package com.efs.sdk.base.core.model;

import java.io.File;

/** One log to report: its name, how it is packed, and its bytes or the file holding them. */
public class LogRecord {
    private final String logName;
    private final byte protocol;
    private String compressType = "";
    private int encryptType;
    private byte[] data;
    private File file;
    private int bodyType;
    private boolean realtime;
    private boolean uploadAllowed = true;

    public LogRecord(String logName, byte protocol) {
        this.logName = logName;
        this.protocol = protocol;
    }

    public String getLogName() {
        return logName;
    }

    public byte getProtocol() {
        return protocol;
    }

    public String getCompressType() {
        return compressType;
    }

    public void setCompressType(String compressType) {
        this.compressType = compressType;
    }

    public int getEncryptType() {
        return encryptType;
    }

    public void setEncryptType(int encryptType) {
        this.encryptType = encryptType;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    /** Bytes in memory, or the file's length. */
    public long getDataLength() {
        if (data != null) {
            return data.length;
        }
        return file != null ? file.length() : 0L;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    /** 0 when the body is in memory, 1 when it is a file. */
    public int getBodyType() {
        return bodyType;
    }

    public void setBodyType(int bodyType) {
        this.bodyType = bodyType;
    }

    public boolean isRealtime() {
        return realtime;
    }

    public void setRealtime(boolean realtime) {
        this.realtime = realtime;
    }

    public boolean isUploadAllowed() {
        return uploadAllowed;
    }

    public void setUploadAllowed(boolean allowed) {
        uploadAllowed = allowed;
    }
}
