/*
 * Rebuilds the timeline model from the Marvel editor's state, and also holds small helpers.
 * refresh runs collectAllTracks, which first turns the main track into AudioClip entries with
 * filter and transition material attached. It then walks the other tracks, maps each track's type
 * string to a flag, and builds music, sticker or text clips. All clips go into the
 * EditorModelHolder's exporter TrackManager. loadWaveform and generateAudioWaveform compute the
 * same cache path from the media path; WaveformDataCallback writes the generated data there for
 * later decoding. The remaining functions are stateless conversions for volume levels, line
 * breaks, punctuation and alpha.
 */
package com.taobao.tixel.pimarvel.model.base

import android.content.Context
import android.text.TextUtils
import com.alibaba.marvel.Editor
import com.alibaba.marvel.toolbox.AudioWaveformParam
import com.alibaba.marvel.toolbox.ToolBox
import com.taobao.taopai.utils.StringUtils
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.tixel.pifoundation.util.VideoUtils
import com.taobao.tixel.pifoundation.util.file.AssetFileUtil
import com.taobao.tixel.pifoundation.util.file.FileUtil2
import com.taobao.tixel.pifoundation.util.thread.ThreadManager
import com.taobao.tixel.pimarvel.marvel.MarvelBox
import com.taobao.tixel.pimarvel.model.audio.AudioClip
import com.taobao.tixel.pimarvel.model.audio.overlay.OverlayData
import com.taobao.tixel.pimarvel.model.goodsticker.StickerData2
import com.taobao.tixel.pimarvel.model.material.MaterialData
import com.taobao.tixel.pimarvel.model.audiotrack.AudioClip as MusicClip
import com.taobao.tixel.pimarvel.model.word.WordTextData
import com.taobao.tixel.pimarvel.track.BaseClipTrack
import com.taobao.tixel.pimarvel.track.TrackManager
import com.taobao.tixel.pimarvel.util.PathUtil

/**
 * This class is used to load all timeline tracks from Marvel to our own model.
 */
class TimelineClipLoader {

    companion object {
        /**
         * 收集主时间线信息
         */
        private fun collectClips(marvelBox: MarvelBox, trackManager: TrackManager, selectedId: String?) {
            // Each main-track clip becomes one AudioClip, inserted in editor order; a null id list
            // inserts nothing.
            marvelBox.editor.mainTrackClipIds?.forEach { clipId ->
                val resId = marvelBox.editor.getClipResId(clipId)
                val path = marvelBox.editor.getResPath(resId)

                val audioClip = AudioClip().apply {
                    this.clipId = clipId
                    this.path = path
                    this.sourceStartTimeUs = marvelBox.editor.getClipSourceStartTimeUs(clipId)
                    this.startTimeUs = marvelBox.editor.getClipStartTimeUs(clipId)
                    this.endTimeUs = marvelBox.editor.getClipEndTimeUs(clipId)
                    this.speed = marvelBox.editor.getClipSpeed(clipId)
                    // The editor volume is a factor; it is stored as a truncated percentage, so
                    // 0.8 becomes 80.
                    this.volume = (marvelBox.editor.getClipVolume(clipId) * 100).toInt()
                    this.maxLevel = marvelBox.editor.getClipVolumeLevel(clipId)
                    this.fadeInLevel = marvelBox.editor.getClipFadeInLevel(clipId)
                    this.fadeOutLevel = marvelBox.editor.getClipFadeOutLevel(clipId)
                    // A clip whose resource file is missing on disk is still loaded, but it is
                    // marked not visible.
                    this.isVisible = FileUtil2.isFileExist(path)
                    this.isSelected = clipId == selectedId
                    // Only video resources report their own duration; any other resource gets a
                    // fixed 3,000,000 µs, which is 3 s.
                    this.setDurationUs(if (VideoUtils.isVideo(this.path)) {
                        marvelBox.editor.getResDurationUs(resId)
                    } else {
                        3000000.toLong()
                    })
                }

                // This runs after clipId is set, because applyFilterAndTransition reads the extras
                // by clip.clipId.
                applyFilterAndTransition(marvelBox, audioClip)
                trackManager.insertClip(audioClip)
            }
        }

        /**
         * 收集多轨道信息
         */
        private fun collectTrackClips(marvelBox: MarvelBox, trackManager: TrackManager, selectedId: String?) {
            // If the list is null, the model keeps only the main-track clips from collectClips.
            val trackIds: List<String>? = marvelBox.editor.getTrackIds("")
            if (trackIds != null) {
                for (trackId in trackIds) {
                    val trackClipIds: List<String>? = marvelBox.editor.getClipIds(trackId)
                    if (trackClipIds.isNullOrEmpty()) {
                        continue
                    }
                    // The first clip alone decides the track's type, and that type is applied to
                    // every clip in the track.
                    val refClipId: String = trackClipIds[0]
                    var trackType: String? = marvelBox.editor.getClipType(refClipId)
                    // Tracks with no type are skipped, and so is the main track, which
                    // collectClips already loaded.
                    if (TextUtils.isEmpty(trackType) || "main" == trackType) {
                        continue
                    }
                    // Sub-project clips are remapped by their clip-type extra: word templates load
                    // as text, and audio or goods stickers load as stickers. Any other value stays
                    // subProject and is skipped below, because trackTypeToFlag returns -1 for it.
                    if ("subProject" == trackType) {
                        val subProjectType = marvelBox.editor.getClipExtra(
                            refClipId,
                            "qinpai_qn_subproject_clip_type"
                        )
                        if ("word_template" == subProjectType) {
                            trackType = "text"
                        } else if ("audio_sticker" == subProjectType
                            || "good_sticker" == subProjectType
                        ) {
                            trackType = "sticker"
                        }
                    }

                    val trackTypeFlag: Int = trackTypeToFlag(trackType)
                    // Unknown types are skipped before addTrack, so no track is created for them.
                    if (trackTypeFlag == -1) {
                        continue
                    }
                    // pip and effect have flags, so their tracks are added here with their ids. No
                    // branch below builds a clip for them, so they stay empty.
                    val audioTrack: BaseClipTrack<BaseTrackInfo<BaseClip>, BaseClip> = trackManager.addTrack(trackTypeFlag)

                    audioTrack.setTrackId(trackId)
                    for (clipId in trackClipIds) {
                        val resId = marvelBox.editor.getClipResId(clipId)
                        var baseClip: BaseClip? = null
                        if ("music" == trackType) {
                            val hiddenClip = marvelBox.editor.getClipExtra(
                                clipId,
                                "qinpai_qn_clip_hide"
                            )
                            // Music clips whose hide extra equals "1" are left out of the model
                            // entirely.
                            if ("1" == hiddenClip) {
                                continue
                            }
                            val audioClip = MusicClip()
                            baseClip = audioClip

                            audioClip.sourceId = (
                                marvelBox.editor.getClipExtra(
                                    clipId,
                                    "qinpai_qn_clip_name"
                                )
                            )
                            val ex = marvelBox.editor.getClipExtra(
                                clipId,
                                "qinpai_qn_audio_from"
                            )
                            // The value is parsed only when present; a present value must be a
                            // decimal integer for parseInt.
                            if (!TextUtils.isEmpty(ex)) {
                                audioClip.setFrom(Integer.parseInt(ex))
                            }

                            audioClip.path = marvelBox.editor.getResPath(resId)
                            // This uses the same factor-to-percentage truncation as the main
                            // track, e.g. 0.5 becomes 50.
                            audioClip.setVolume((marvelBox.editor.getClipVolume(clipId) * 100).toInt())
                            audioClip.setSpeed(marvelBox.editor.getClipSpeed(clipId))
                            audioClip.setWavePath(
                                marvelBox.editor.getClipExtra(
                                    clipId,
                                    "qinpai_qn_music_wave_path"
                                )
                            )

                            audioClip.tid = (
                                marvelBox.editor.getClipExtra(
                                    clipId,
                                    "qinpai_qn_music_id"
                                )
                            )
                        } else if ("sticker" == trackType) {
                            val stickerClip = StickerData2()
                            baseClip = stickerClip

                            val volume = marvelBox.editor.getClipExtra(
                                clipId,
                                "qinpai_qn_clip_volume"
                            )
                            val stickerType = marvelBox.editor.getClipExtra(
                                clipId,
                                "qinpai_qn_sticker_type"
                            )
                            stickerClip.sourceId = (
                                marvelBox.editor.getClipExtra(
                                    clipId,
                                    "qinpai_qn_clip_name"
                                )
                            )
                            stickerClip.setLogoUrl(
                                marvelBox.editor.getClipExtra(
                                    clipId,
                                    "qinpai_qn_sticker_logo_url"
                                )
                            )
                            // getInt is given 0 as its fallback for an absent sticker volume
                            // extra.
                            stickerClip.setVolume(StringUtils.getInt(volume, 0))
                            stickerClip.setText(
                                marvelBox.editor.getClipExtra(
                                    clipId,
                                    "qinpai_qn_text"
                                )
                            )
                            if (!TextUtils.isEmpty(stickerType)) {
                                stickerClip.setStickerType(Integer.valueOf(stickerType))
                            }
                        } else if ("text" == trackType) {
                            val word = WordTextData()
                            baseClip = word

                            // The editor's own text wins, and the clip-name extra is the fallback;
                            // whichever is used also becomes sourceId.
                            var text: String? = marvelBox.editor.getText(clipId)
                            if (TextUtils.isEmpty(text)) {
                                text = marvelBox.editor.getClipExtra(
                                    clipId,
                                    "qinpai_qn_clip_name"
                                )
                            }
                            word.setText(text)
                            word.sourceId = text

                            val style = marvelBox.editor.getClipExtra(
                                clipId,
                                "qinpai_qn_word_type"
                            )
                            // isDigitsOnly guards the parse, so a missing or non-numeric style
                            // leaves styleType unchanged; volume below is handled the same way.
                            if (!TextUtils.isEmpty(style) && TextUtils.isDigitsOnly(style)) {
                                word.styleType = Integer.parseInt(style)
                            }

                            val volume = marvelBox.editor.getClipExtra(
                                clipId,
                                "qinpai_qn_clip_volume"
                            )
                            if (!TextUtils.isEmpty(volume) && TextUtils.isDigitsOnly(volume)) {
                                word.volume = Integer.valueOf(volume)
                            }
                        }

                        // Only pip and effect tracks reach this point without a clip, so their
                        // clips are skipped.
                        if (baseClip == null) {
                            continue
                        }
                        baseClip.startTimeUs = marvelBox.editor.getClipStartTimeUs(clipId)
                        // The end time is capped at trackManager.getEndTime(). collectAllTracks
                        // runs this pass after the main-track pass, so the main clips are already
                        // inserted when the cap is read. For example, a clip ending at 12 s with
                        // an end time of 10 s is stored as ending at 10 s.
                        baseClip.endTimeUs = (
                            marvelBox.editor.getClipEndTimeUs(clipId)
                                .coerceAtMost(trackManager.getEndTime())
                        )
                        baseClip.clipId = clipId
                        baseClip.isSelected = clipId == selectedId
                        // Source duration and source start are filled only for music clips that
                        // the track accepted; a rejected clip gets neither.
                        if (audioTrack.addClip(baseClip)
                            && baseClip is MusicClip
                        ) {
                            baseClip.setSourceDurationUs(marvelBox.editor.getResDurationUs(resId))
                            baseClip.setSourceStartUs(
                                marvelBox.editor.getClipSourceStartTimeUs(
                                    clipId
                                )
                            )
                        }
                    }
                }
            }
        }

        /**
         * Returns -1 for null or any type not listed here, and collectTrackClips treats -1 as a
         * reason to skip the track.
         */
        fun trackTypeToFlag(trackType: String?): Int {
            val trackTypeFlag: Int
            if ("music" == trackType) {
                trackTypeFlag = 4
            } else if ("sticker" == trackType) {
                trackTypeFlag = 16
            } else if ("text" == trackType) {
                trackTypeFlag = 8
            } else if ("pip" == trackType) {
                trackTypeFlag = 128
            } else if ("effect" == trackType) {
                trackTypeFlag = 64
            } else {
                trackTypeFlag = -1
            }
            return trackTypeFlag
        }

        /**
         * Each material is attached only when its id extra is non-empty, and the id must parse as
         * an Int to become the material tid.
         */
        private fun applyFilterAndTransition(marvelBox: MarvelBox, clip: AudioClip) {
            val filterId = marvelBox.editor.getClipExtra(
                clip.clipId,
                "qinpai_qn_filter_id"
            )
            if (!TextUtils.isEmpty(filterId)) {
                val filterData = MaterialData()
                filterData.mMaterialDetail = MaterialDetail()
                // isEmpty has already ruled out null here, so the non-null assertion holds.
                filterData.mMaterialDetail.setTid(filterId!!.toInt())
                filterData.mMaterialDetail.setName(
                    marvelBox.editor.getClipExtra(
                        clip.clipId,
                        "qinpai_qn_filter_name"
                    )
                )
                clip.setMaterialData(filterData)
            }

            val transitionId = marvelBox.editor.getClipExtra(
                clip.clipId,
                "qinpai_qn_transition_id"
            )
            if (!TextUtils.isEmpty(transitionId)) {
                val transitionData = OverlayData()
                transitionData.mMode = marvelBox.editor.getClipExtra(
                    clip.clipId,
                    "qinpai_qn_transition_mode"
                )
                transitionData.mMaterialDetail = MaterialDetail()
                transitionData.mMaterialDetail.setTid(transitionId!!.toInt())
                transitionData.mMaterialDetail.setName(
                    marvelBox.editor.getClipExtra(
                        clip.clipId,
                        "qinpai_qn_transition_name"
                    )
                )
                transitionData.mDurationUs = marvelBox.editor.getEffectDurationUs(clip.clipId, "filter")
                clip.setMaterial(transitionData)
            }
        }

        /**
         * Adds every track's clips into the holder's exporter; nothing on this path clears clips
         * that were already present.
         */
        fun refresh(baseEnv: EditorModelHolder, selectedId: String?) {
            collectAllTracks(baseEnv, selectedId)
        }

        private fun collectAllTracks(editorHolder: EditorModelHolder, selectedId: String?) {
            // The order matters: main clips go in first, and the track clips read getEndTime after
            // them.
            collectClips(editorHolder.marvel, editorHolder.exporter, selectedId)
            collectTrackClips(editorHolder.marvel, editorHolder.exporter, selectedId)
        }

        /**
         * Returns silently for an empty path or a null callback. Otherwise it decodes the cached
         * waveform file on the ThreadManager queue when that file exists, or it generates a new
         * waveform.
         */
        fun loadWaveform(path: String?, callback: AudioWaveCallback?) {
            if (TextUtils.isEmpty(path) || callback == null) {
                return
            }

            // The cache name is the waveform directory plus path.hashCode(). It matches
            // generateAudioWaveform, so a file written there is found on the next call.
            val wavePath = PathUtil.getAudioWaveformDir() + (path?.hashCode() ?: 0)
            if (FileUtil2.isFileExist(wavePath)) {
                ThreadManager.postOnce(
                    1,
                    AudioWaveDecodeTask(wavePath, callback, path)
                )
            } else {
                generateAudioWaveform(path, callback)
            }
        }

        fun generateAudioWaveform(path: String?, callback: AudioWaveCallback) {
            val wavePath = PathUtil.getAudioWaveformDir() + (path?.hashCode() ?: 0)
            val param = AudioWaveformParam(path)

            // WaveformDataCallback writes the result to wavePath and delivers the samples to
            // callback.
            ToolBox.generateAudioWaveform(param,
                WaveformDataCallback(callback, wavePath))
        }

        /**
         * 按画布四分之一尺寸截取当前画面作为封面
         */
        fun captureCover(marvelBox: MarvelBox, coverPath: String, callback: () -> Unit) {
            // The capture is a quarter of the canvas per side: a 1080x1920 canvas captures at
            // 270x480, and integer division truncates odd sizes.
            val scale = 4
            val canvasWidth: Int = marvelBox.editor.getCanvasWidth()
            val canvasHeight: Int = marvelBox.editor.getCanvasHeight()

            marvelBox.player.screenCapture(canvasWidth / scale, canvasHeight / scale,
                ScreenCaptureCallback(coverPath, callback))
        }
        /**
         * Copies the bundled font asset into the font directory only when the file is absent, then
         * sets it as the core editor's default font; coreEditor must be non-null here.
         */
        fun setupDefaultFont(context: Context?, marvelBox: MarvelBox) {
            if (!FileUtil2.isFileExist(getFontPath())) {
                AssetFileUtil.copyAssetToFile(
                    context,
                    "font/Alibaba-PuHuiTi-Heavy.ttf", getFontPath())
            }
            val coreEditor: Editor? = marvelBox.editor.coreEditor
            coreEditor!!.setDefaultFontFile(getFontPath())
        }

        fun getFontPath(): String {
            return PathUtil.getFontDir() + "Alibaba-PuHuiTi-Heavy.ttf"
        }

        /**
         * 计算隔多少个字符，插入换行符
         */
        fun insertLineBreaks(content: String, segmentLength: Int): String {
            // Empty strings, and strings no longer than one segment, come back unchanged.
            if (TextUtils.isEmpty(content) || content.length <= segmentLength) {
                return content
            }

            val sb = StringBuilder(content)
            var i = 1
            while (segmentLength * i < content.length) {
                // The offset adds i-1 for the newlines already inserted. For 30 chars with segment
                // 12, i=1 inserts at 12, i=2 inserts at 25, and then 36 ≥ 30 stops the loop,
                // giving lines of 12, 12 and 6. A length of exactly 24 gets one break and no
                // trailing newline.
                sb.insert(segmentLength * i + i - 1, "\n")
                i++
            }
            return sb.toString()
        }

        //音量滑杆1~15对应30%~100%的音量，15~100对应100%~300%的音量
        fun levelToFloat(level: Int): Float {
            // Two linear pieces meet at level 15, which gives 1.0. Level 1 gives 0.3, 8 gives
            // 0.65, 58 gives about 2.01 and 100 gives 3.0. Levels outside 1..100 are extrapolated,
            // not clamped.
            return if (level > 15) {
                1.0f + 2.0f * (level - 15) / 85
            } else {
                0.3f + 0.7f * (level - 1) / 14
            }
        }

        fun floatToLevel(value: Float): Int {
            // Inverts levelToFloat, truncating toward zero: 2.0 gives 42.5 → 42 + 15 = 57, and 3.0
            // gives 100. No clamping is applied to values below 0.3.
            return if (value > 1) {
                ((value - 1) * 85 / 2.0f).toInt() + 15
            } else {
                (14 * (value - 0.3f) / 0.7f).toInt() + 1
            }
        }

        fun argbAlphaToFloat(argb: Long): Float {
            // Takes bits 24–31 of the ARGB value: 0x80FFFFFF gives 128/255 ≈ 0.502, and an alpha
            // byte of 0xFF gives 1.0.
            return (argb shr 24 and 0xff).toInt() * 1.0f / 255
        }

        fun stripTrailingPunctuation(sentence: String): String {
            var result: String = sentence
            if (TextUtils.isEmpty(sentence)) {
                return sentence
            }
            val lastChar: Char = result[result.length - 1]
            // Only one trailing ASCII comma, full-width comma or ideographic full stop is removed,
            // so "a,," becomes "a,".
            if (lastChar == ',' || lastChar == '，' || lastChar == '。') {
                result = result.substring(0, result.length - 1)
            }
            return result
        }

        private const val MAX_CHAR_NUM = 12
        /**
         * Inserts a line break after every 12 characters by way of insertLineBreaks.
         */
        fun formatText(content: String): String {
            return insertLineBreaks(content, MAX_CHAR_NUM)
        }

        /**
         * Receives the waveform samples, either from the cached-file decode task or from
         * WaveformDataCallback.
         */
        interface AudioWaveCallback {
            fun onGenerateAudioWaveComplete(waveform: FloatArray)
        }
    }
}
