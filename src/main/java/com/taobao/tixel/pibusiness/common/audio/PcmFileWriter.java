/*
 * Writes 16-bit samples to a raw PCM file through a buffered DataOutputStream, so each sample
 * takes two bytes, high byte first. The constructor replaces any existing file. If that file
 * cannot be deleted or opened, the stream stays null, so writePcm returns false and close returns
 * true without doing anything.
 */
package com.taobao.tixel.pibusiness.common.audio;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PcmFileWriter {

    private DataOutputStream dataStream;

    public PcmFileWriter(String path) {
        init(path);
    }

    private void init(String path) {
        File file = new File(path);
        if (file.exists()) {
            if (!file.delete()) {
                return;
            }
        }
        try {
            FileOutputStream fos = new FileOutputStream(file, true);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            dataStream = new DataOutputStream(bos);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the first readSize samples of shortData in order. False means there is no stream or
     * an I/O error occurred partway through, in which case some samples may already be written.
     */
    public boolean writePcm(short[] shortData, int readSize) {
        if (dataStream == null){
            return false;
        }
        try {
            for (int i = 0; i < readSize; i++) {
                dataStream.writeShort(shortData[i]);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The stream is closed even when flush throws, and either failure makes the result false.
     */
    public boolean close(){
        try{
            if (dataStream != null){
                try {
                    dataStream.flush();
                } finally {
                    dataStream.close();
                }
            }
            return true;
        }catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
