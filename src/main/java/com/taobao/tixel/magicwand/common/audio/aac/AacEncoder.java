/*
 * Encodes 16-bit PCM sample arrays to AAC-LC with an Android MediaCodec encoder and writes each
 * encoded frame, prefixed by a 7-byte ADTS header, to a raw AAC file. The constructor looks up the
 * sample-rate index, replaces the target file, then configures and starts the codec, and it
 * reports setup failures through the callback before it returns. Callers feed audio with encode
 * and end with finish, which appends silence and an end-of-stream buffer, closes the file and
 * releases the codec. The codec, stream, reusable header buffer and running duration are shared by
 * every call without synchronization.
 */
package com.taobao.tixel.magicwand.common.audio.aac;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.taobao.tixel.util.file.IoUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class AacEncoder {
  private final EncoderCallback callback;
  /**
   * A rate's position in this table is the ADTS sampling-frequency index written into each header,
   * e.g. 44100 is at index 4.
   */
  public static final int[] SAMPLE_RATES = {
      96000,
      88200,
      64000,
      48000,
      44100,
      32000,
      24000,
      22050,
      16000,
      12000,
      11025,
      8000,
      7350
  };
  private MediaCodec mMediaCodec;
  /**
   * Reused for every dequeueOutputBuffer call; it carries the offset, size and flags of the
   * current output buffer.
   */
  private MediaCodec.BufferInfo bufferInfo;
  private final int sampleRate;
  private final int channelCount;
  private BufferedOutputStream outputStream;
  private final String mFilePath;
  // 记录index
  private int sampleRateIndex;
  // 每生成一个adts头，长度7字节
  private byte[] adtsBuffer;
  // 已编码的音频时长
  private long encodedDurationUs;

  /**
   * Error codes sent to the callback: 0 when the old file cannot be deleted, 1 when the file
   * cannot be opened, 2 when the codec cannot be created or configured, 3 when encoding fails.
   */
  public AacEncoder(int sampleRate, int channelCount, String filePath, EncoderCallback callback) {
    this.sampleRate = sampleRate;
    this.channelCount = channelCount;
    this.mFilePath = filePath;
    if (callback == null) {
      throw new RuntimeException("callback is invalid");
    }
    this.callback = callback;
    // The index must exist before any header is written, and the stream is opened before the codec
    // so that a codec failure can close it.
    computeSampleRateIndex();
    initStream();
    initCodec();
  }

  private void initStream() {
    File file = new File(mFilePath);
    if (file.exists()) {
      boolean delete = file.delete();
      if (!delete) {
        notifyError(0);
        return;
      }
    }
    try {
      // Append mode still starts from an empty file, because any existing file was deleted just
      // above.
      final FileOutputStream fos = new FileOutputStream(file, true);
      outputStream = new BufferedOutputStream(fos);
    } catch (Exception e) {
      e.printStackTrace();
      notifyError(1);
    }
  }

  private void initCodec() {
    MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channelCount);
    format.setInteger(MediaFormat.KEY_BIT_RATE, 64000);
    // Asks for input buffers of up to 80 KiB, which is 40960 shorts for one encode call.
    format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 80 * 1024);
    format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
    try {
      mMediaCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
      mMediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
    } catch (Exception e) {
      e.printStackTrace();
      if (mMediaCodec != null) {
        mMediaCodec.release();
        mMediaCodec = null;
      }
    }
    if (mMediaCodec == null) {
      // With no codec, the stream is closed and nulled, so later encode calls fail the
      // outputStream check and report error 3.
      IoUtils.safeClose(outputStream);
      outputStream = null;
      notifyError(2);
      return;
    }
    mMediaCodec.start();
    bufferInfo = new MediaCodec.BufferInfo();
  }

  /**
   * Size counts 16-bit samples, so the byte length is size * 2. While no input buffer is free,
   * output is drained and the samples are tried again.
   */
  private void encodeSamples(short[] samples, int size, boolean eos) throws IOException {
    if (outputStream == null) {
      throw new RuntimeException("bos is invalid");
    }
    int inputBufferIndex = mMediaCodec.dequeueInputBuffer(1000);
    // Draining output while waiting frees codec output buffers so that input can be accepted
    // again; this loop has no retry limit.
    while (inputBufferIndex < 0) {
      drainOutput();
      inputBufferIndex = mMediaCodec.dequeueInputBuffer(1000);
    }
    if (inputBufferIndex >= 0) {
      if (eos) { // 输入结束
        // End of stream is signalled with an empty buffer, and samples and size are ignored.
        mMediaCodec.queueInputBuffer(inputBufferIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
      } else {
        final ByteBuffer buffer = mMediaCodec.getInputBuffer(inputBufferIndex);
        if (buffer != null) {
          buffer.clear();
          // The whole array is copied but only size * 2 bytes are queued, so size must not exceed
          // samples.length and the array must fit in the input buffer; every buffer is queued with
          // presentation time 0.
          buffer.asShortBuffer().put(samples);
          buffer.position(0);
          buffer.limit(size * 2);
          // Duration grows by size / (sampleRate * channelCount) seconds, truncated to
          // microseconds, e.g. 2048 shorts at 44100 Hz stereo add 2048000000 / 88200 = 23219 us.
          mMediaCodec.queueInputBuffer(inputBufferIndex, 0, size * 2, 0, 0);

          // 累加本次输入的时长（微秒）
          encodedDurationUs += (long) size * 1000000 / ((long) sampleRate * channelCount);
        }
      }
    }

    drainOutput();

    // After the end-of-stream buffer, one drain runs, then the file is closed and the codec
    // released before the callback gets the path and total duration.
    if (eos) {
      outputStream.flush();
      outputStream.close();
      mMediaCodec.stop();
      mMediaCodec.release(); // 释放资源
      if (callback != null) {
        callback.onEncodeFinished(mFilePath, encodedDurationUs);
      }
    }
  }

  /**
   * Writes every output buffer that becomes available within a 1 ms wait; any negative index,
   * including format-change notices, ends the loop.
   */
  private void drainOutput() throws IOException {
    while (true) {
      int outputBufferIndex = mMediaCodec.dequeueOutputBuffer(bufferInfo, 1000);
      if (outputBufferIndex < 0) {
        break;
      }
      final ByteBuffer buffer = mMediaCodec.getOutputBuffer(outputBufferIndex);
      // Codec-config and end-of-stream buffers are not written, but every buffer obtained here is
      // still released back to the codec.
      if (buffer != null) {
        // 编码后的ES数据
        if ((bufferInfo.flags & (MediaCodec.BUFFER_FLAG_CODEC_CONFIG | MediaCodec.BUFFER_FLAG_END_OF_STREAM)) == 0) {
          // The header's frame length includes the header itself, e.g. a 371-byte frame gives 378;
          // adtsBuffer is reallocated only when a larger frame arrives.
          final int dataSize = bufferInfo.size + 7;
          if (adtsBuffer == null || adtsBuffer.length < dataSize) {
            adtsBuffer = new byte[dataSize];
          }
          // Position and limit restrict the get below to exactly this frame's bytes.
          buffer.position(bufferInfo.offset);
          buffer.limit(bufferInfo.offset + bufferInfo.size);
          writeAdtsHeader(adtsBuffer, dataSize);
          buffer.get(adtsBuffer, 7, bufferInfo.size);
          outputStream.write(adtsBuffer, 0, dataSize);
        }
        mMediaCodec.releaseOutputBuffer(outputBufferIndex, false);
      }
    }
  }

  /**
   * 写入ADTS头部
   *
   * @param packet 要空出前7个字节，否则会搞乱数据
   * @param packetLen totalByte = dataByte + 7
   */
  private void writeAdtsHeader(byte[] packet, int packetLen) {
    // fill in ADTS data
    packet[0] = (byte) 0xFF;
    // 0xFF then 0xF9 form the ADTS sync word with MPEG-2 id, layer 0 and protection absent, so no
    // CRC follows and the header stays 7 bytes.
    packet[1] = (byte) 0xF9;
    // Packs the 2-bit profile (LC is 2, stored as 1), the 4-bit sample-rate index and the top
    // channel bit, e.g. 44100 Hz stereo gives 64 + 16 + 0 = 0x50.
    packet[2] = (byte) (((MediaCodecInfo.CodecProfileLevel.AACObjectLC - 1) << 6) + (sampleRateIndex << 2)
      + (channelCount >> 2));
    // The 13-bit frame length spans bytes 3 to 5: for 378 bytes, byte 3 gets 0 plus stereo's 0x80,
    // byte 4 gets 47 and byte 5 gets (2 << 5) + 0x1F = 0x5F.
    packet[3] = (byte) (((channelCount & 3) << 6) + (packetLen >> 11));
    packet[4] = (byte) ((packetLen & 0x7FF) >> 3);
    packet[5] = (byte) (((packetLen & 7) << 5) + 0x1F);
    // With the 0x1F above, this sets buffer fullness to all ones and one raw data block per frame.
    packet[6] = (byte) 0xFC;
  }

  private void notifyError(int errorCode) {
    if (callback != null) {
      callback.onError(errorCode);
    }
  }

  private void computeSampleRateIndex() {
    for (int i = 0; i < SAMPLE_RATES.length; i++) {
      if (sampleRate == SAMPLE_RATES[i]) {
        sampleRateIndex = i;
        break;
      }
    }
  }

  /**
   * Failures, including a codec or stream that never initialised, are printed and reported as code
   * 3 instead of thrown.
   */
  public void encode(short[] samples, int size) {
    try {
      encodeSamples(samples, size, false);
    } catch (Exception e) {
      e.printStackTrace();
      notifyError(3);
    }
  }

  public void finish(int size) {
    // 补足静音数据
    try {
      // Queues 24 zero-filled buffers of size samples before end of stream, so the file ends in
      // silence that is also counted in the duration, e.g. 24 * 23219 us for 2048 shorts at 44100
      // Hz stereo.
      for (int i = 0; i < 24; i++) {
        encodeSamples(new short[size], size, false);
      }
      encodeSamples(null, -1, true);
    } catch (Exception e) {
      e.printStackTrace();
      // On failure only the codec is released here, and error 3 goes to the callback.
      if (mMediaCodec != null) {
        mMediaCodec.release();
        mMediaCodec = null;
      }
      notifyError(3);
    }
  }
}
