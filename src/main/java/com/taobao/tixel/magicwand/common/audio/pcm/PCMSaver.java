/*
 * Writes 16-bit PCM samples to a file as big-endian shorts through a buffered data stream. The
 * constructor deletes any old file and opens the stream. If either step fails the stream stays
 * null, writePCM then returns false, and finish returns true without writing.
 */
package com.taobao.tixel.magicwand.common.audio.pcm;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * PCM 数据直接输出到本地文件
 */
public class PCMSaver {
    /**
     * pcm 文件输出流
     */
    private DataOutputStream mPcmDos;

    public PCMSaver(String filePath) {
        init(filePath);
    }

    /**
     * 初始化输入输出数据流
     *
     * @param filePath pcm 数据存储文件
     */
    private void init(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            if (!file.delete()) {
                return;
            }
        }
        try {
            // Opened in append mode after any old file was removed, so the file starts empty.
            FileOutputStream fileOutputStream = new FileOutputStream(file, true);
            BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);
            mPcmDos = new DataOutputStream(bos);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the first size samples one at a time. It stops at the first write error and returns
     * false, and the samples already written stay in the stream.
     */
    public boolean writePCM(short[] pcmData, int size) {
        if (mPcmDos == null) {
            return false;
        }
        for (int i = 0; i < size; i++) {
            try {
                mPcmDos.writeShort(pcmData[i]);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * 完成PCM数据采集工作
     */
    public boolean finish() {
        try {
            if (mPcmDos != null) {
                // flush pushes out the buffered bytes, and close also closes the buffered and file
                // streams underneath.
                mPcmDos.flush();
                mPcmDos.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
