/*
 * Writes raw 16-bit PCM samples to a file as big-endian shorts through a buffered
 * DataOutputStream. The file is replaced when the writer is built. If setup fails, the stream
 * stays null, so write returns false and close returns true.
 */
package com.taobao.tixel.magicwand.common.audio.aac;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PcmFileWriter {
  private DataOutputStream output;

  public PcmFileWriter(String filePath) {
    init(filePath);
  }

  private void init(String filePath) {
    // 写入二进制流代码
    File file = new File(filePath);
    // If the old file cannot be deleted, output stays null and every write returns false.
    if (file.exists()) {
      boolean delete = file.delete();
      if (!delete) {
        return;
      }
    }
    try {
      final FileOutputStream fos = new FileOutputStream(file, true);
      final BufferedOutputStream bos = new BufferedOutputStream(fos);
      output = new DataOutputStream(bos);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   *
   * @param data samples to write
   * @param length number of samples to write
   * @return true if success
   */
  public boolean write(short[] data, int length) {
    if (output == null) {
      return false;
    }
    try {
      // length must not exceed data.length; an index error is not an IOException and propagates.
      for (int i = 0; i < length; i++) {
        output.writeShort(data[i]);
      }
      return true;
    } catch (IOException e) {
      e.printStackTrace();
    }
    return false;
  }


  public boolean close() {
    // close runs in finally so the stream is closed even when flush throws; with no stream, this
    // returns true.
    try {
      if (output != null) {
        try {
          output.flush();
        } finally {
          output.close();
        }
      }
      return true;
    } catch (IOException e) {
      e.printStackTrace();
    }
    return false;
  }
}
