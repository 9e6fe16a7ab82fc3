/*
 * Makes a resampled copy of the config's AAC audio and points bean.audioPath at it. It decodes the
 * AAC to PCM, streams that PCM through an AudioResampler set up for 44100 to 16000, and encodes
 * the output back to AAC. It then deletes both intermediate PCM files. If a finished copy already
 * exists beside the source, all of this work is skipped.
 */
package com.taobao.tixel.pibusiness.edit.ftrans.task

import com.taobao.tixel.gear.task.iface.AbsTaskStep
import com.taobao.tixel.pibusiness.common.audio.codec.AudioCodecUtil
import com.taobao.tixel.pibusiness.edit.ftrans.FTransConfig
import com.taobao.tixel.pifoundation.util.file.FileUtil2
import com.taobao.ugcvision.liteeffect.media.audio.math.AudioResampler
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream

class AudioResampleTask(private val bean: FTransConfig) : AbsTaskStep() {

    override suspend fun execute(): Boolean {
        try {
            val audio = File(bean.audioPath)
            // Every path comes from replacing ".aac" in audioPath; /a/x.aac gives /a/x.pcm,
            // /a/x_16000.pcm and /a/x_16000.aac. Without ".aac" in the path, all four files share
            // one path.
            val pcm = File(bean.audioPath.replace(".aac", ".pcm"))

            val resampledPcm = File(bean.audioPath.replace(".aac", "_16000.pcm"))
            val resampledAudio = File(bean.audioPath.replace(".aac", "_16000.aac"))

            //先查找是否已经转换完毕
            if (FileUtil2.isFileExist(resampledAudio)) {
                // A repeat run reuses the earlier output instead of decoding again.
                bean.audioPath = resampledAudio.absolutePath
                return true
            }

            //转码得 pcm 文件
            AudioCodecUtil.decodeToPcm(audio, pcm)

            //重采样
            val inputStream: InputStream = FileInputStream(pcm)
            // Both use blocks close their streams once the AudioResampler constructor returns.
            inputStream.use {
                val outputStream: OutputStream = FileOutputStream(resampledPcm)
                outputStream.use {
                    val audioResampler = AudioResampler(inputStream, outputStream, 44100, 16000,
                        2, 2, 1, Int.MAX_VALUE, 0.0, 0,
                        true)
                }
            }

            //重采样后的 pcm 转码为 aac
            AudioCodecUtil.encodeToAac(resampledPcm, resampledAudio)

            // This is reassigned only after encoding succeeds, so a failure earlier leaves
            // audioPath on the source file.
            bean.audioPath = resampledAudio.absolutePath

            FileUtil2.delete(pcm)
            FileUtil2.delete(resampledPcm)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return true
    }
}
