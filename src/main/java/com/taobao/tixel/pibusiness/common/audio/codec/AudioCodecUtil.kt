/*
 * Turns audio between a compressed file and raw 16-bit PCM with the platform MediaCodec.
 * decodeToPcm lets a MediaExtractor pick the first audio track and feed its samples to a decoder,
 * writing each decoded buffer to the output file. encodeToAac reads PCM in chunks into an AAC
 * encoder and puts a 7-byte header built by writeAdtsHeader in front of each packet it writes.
 * Both loops feed at most one input buffer and drain at most one output buffer per pass, and stop
 * only when the codec reports end of stream. A finally block always stops and releases the codec.
 */
package com.taobao.tixel.pibusiness.common.audio.codec

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaExtractor
import android.media.MediaFormat
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

/**
 * Turns an audio file into raw 16-bit PCM and raw PCM into an AAC (ADTS) file, with the platform
 * codecs.
 */
object AudioCodecUtil {
    /**
     * Microseconds, so each dequeue waits up to 10 ms; a negative index means no buffer was ready,
     * and the loop simply tries again.
     */
    private const val TIMEOUT_US = 10000L

    /**
     * Decodes the first audio track of [input] into interleaved 16-bit PCM in [output].
     */
    @JvmStatic
    @Throws(IOException::class)
    fun decodeToPcm(input: File, output: File) {
        val extractor = MediaExtractor()
        var codec: MediaCodec? = null
        FileOutputStream(output).use { out ->
            try {
                extractor.setDataSource(input.absolutePath)
                var format: MediaFormat? = null
                for (i in 0 until extractor.trackCount) {
                    val f = extractor.getTrackFormat(i)
                    // Only the first track whose MIME type starts with "audio/" is selected; any
                    // later audio tracks are ignored.
                    if (f.getString(MediaFormat.KEY_MIME)?.startsWith("audio/") == true) {
                        extractor.selectTrack(i)
                        format = f
                        break
                    }
                }
                // With no audio track, codec is still null, so the finally block releases only the
                // extractor.
                if (format == null) {
                    throw IOException("no audio track in " + input.absolutePath)
                }
                val decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME)!!)
                // Assigned before configure and start so that the finally block can release the
                // decoder even if either of them throws.
                codec = decoder
                decoder.configure(format, null, null, 0)
                decoder.start()
                val info = MediaCodec.BufferInfo()
                var inputDone = false
                var outputDone = false
                while (!outputDone) {
                    if (!inputDone) {
                        val inIndex = decoder.dequeueInputBuffer(TIMEOUT_US)
                        if (inIndex >= 0) {
                            val buffer = decoder.getInputBuffer(inIndex)!!
                            val size = extractor.readSampleData(buffer, 0)
                            // readSampleData returns a negative size once the track is exhausted;
                            // an empty buffer carrying the end-of-stream flag then tells the
                            // decoder that no more input follows.
                            if (size < 0) {
                                decoder.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                                inputDone = true
                            } else {
                                decoder.queueInputBuffer(inIndex, 0, size, extractor.sampleTime, 0)
                                extractor.advance()
                            }
                        }
                    }
                    // Output is drained on every pass, not only after the input has ended.
                    // Negative results, such as a format change, are skipped.
                    val outIndex = decoder.dequeueOutputBuffer(info, TIMEOUT_US)
                    if (outIndex >= 0) {
                        // A buffer of size 0, such as the final end-of-stream buffer, writes
                        // nothing but must still be released.
                        if (info.size > 0) {
                            val buffer = decoder.getOutputBuffer(outIndex)!!
                            val bytes = ByteArray(info.size)
                            buffer.position(info.offset)
                            buffer.get(bytes)
                            out.write(bytes)
                        }
                        decoder.releaseOutputBuffer(outIndex, false)
                        if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                            outputDone = true
                        }
                    }
                }
            } finally {
                codec?.let {
                    // stop can throw IllegalStateException when the codec never started, for
                    // example after configure failed; the exception is ignored so that release
                    // still runs.
                    try {
                        it.stop()
                    } catch (ignored: IllegalStateException) {
                    }
                    it.release()
                }
                extractor.release()
            }
        }
    }

    /**
     * Encodes 16-bit PCM in [pcm] (mono, [sampleRate] Hz unless told otherwise) into AAC LC with
     * ADTS headers in [output]. Returns the number of samples per channel encoded.
     */
    @JvmStatic
    @JvmOverloads
    @Throws(IOException::class)
    fun encodeToAac(pcm: File, output: File, sampleRate: Int = 16000, channels: Int = 1): Long {
        val format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channels)
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC)
        // 64000 bit/s per channel: mono gets 64000, stereo 128000.
        format.setInteger(MediaFormat.KEY_BIT_RATE, 64000 * channels)
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 16384)
        val encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC)
        var samples = 0L
        try {
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            encoder.start()
            FileInputStream(pcm).use { input ->
                FileOutputStream(output).use { out ->
                    val chunk = ByteArray(4096)
                    val info = MediaCodec.BufferInfo()
                    var inputDone = false
                    var outputDone = false
                    while (!outputDone) {
                        if (!inputDone) {
                            val inIndex = encoder.dequeueInputBuffer(TIMEOUT_US)
                            if (inIndex >= 0) {
                                val buffer = encoder.getInputBuffer(inIndex)!!
                                buffer.clear()
                                // A read is capped by the input buffer's remaining space, so a
                                // chunk of up to 4096 bytes always fits.
                                val read = input.read(chunk, 0, Math.min(chunk.size, buffer.remaining()))
                                // The timestamp comes from the samples queued before this chunk.
                                // After 32000 bytes of mono PCM (16000 samples) at 16000 Hz, ptsUs
                                // is 1,000,000.
                                val ptsUs = samples * 1000000L / sampleRate
                                if (read <= 0) {
                                    encoder.queueInputBuffer(inIndex, 0, 0, ptsUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                                    inputDone = true
                                } else {
                                    buffer.put(chunk, 0, read)
                                    // Each sample takes 2 bytes per channel, so a mono read of
                                    // 4096 bytes adds 2048 samples.
                                    samples += read / (2 * channels)
                                    encoder.queueInputBuffer(inIndex, 0, read, ptsUs, 0)
                                }
                            }
                        }
                        val outIndex = encoder.dequeueOutputBuffer(info, TIMEOUT_US)
                        if (outIndex >= 0) {
                            // Codec-config buffers are not written, because every packet gets its
                            // own ADTS header.
                            if (info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG == 0 && info.size > 0) {
                                val buffer = encoder.getOutputBuffer(outIndex)!!
                                // The header takes the first 7 bytes, and the encoded payload is
                                // copied in after them at offset 7.
                                val packet = ByteArray(info.size + 7)
                                writeAdtsHeader(packet, sampleRate, channels)
                                buffer.position(info.offset)
                                buffer.get(packet, 7, info.size)
                                out.write(packet)
                            }
                            encoder.releaseOutputBuffer(outIndex, false)
                            if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                                outputDone = true
                            }
                        }
                    }
                }
            }
        } finally {
            try {
                encoder.stop()
            } catch (ignored: IllegalStateException) {
            }
            encoder.release()
        }
        // Samples per channel; dividing by sampleRate gives the duration in seconds.
        return samples
    }

    private fun writeAdtsHeader(packet: ByteArray, sampleRate: Int, channels: Int) {
        val rates = intArrayOf(96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350)
        // A sample rate missing from the list falls back to index 4, the 44100 entry.
        val freqIdx = rates.indexOf(sampleRate).let { if (it < 0) 4 else it }
        val profile = 2
        // The frame length is the whole packet including its 7 header bytes, so a 300-byte payload
        // gives 307.
        val length = packet.size
        packet[0] = 0xFF.toByte()
        packet[1] = 0xF9.toByte()
        packet[2] = (((profile - 1) shl 6) + (freqIdx shl 2) + (channels shr 2)).toByte()
        packet[3] = (((channels and 3) shl 6) + (length shr 11)).toByte()
        packet[4] = ((length and 0x7FF) shr 3).toByte()
        packet[5] = (((length and 7) shl 5) + 0x1F).toByte()
        packet[6] = 0xFC.toByte()
    }
}
