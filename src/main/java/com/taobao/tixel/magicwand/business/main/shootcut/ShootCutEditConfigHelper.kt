/*
 * Keeps subtitle style settings for each source_type in editConfigs and moves them between the
 * server, the editor and the user. queryEditConfigs fills the map from the server through
 * QueryResponseMapper and EditConfigQueryConsumer. uploadEditConfig reads the first text clip
 * through buildWordConfig, sends it and stores it. checkPrepareDependenMaterial downloads
 * referenced materials that are not yet cached, so getMaterialJsonPath can find them when
 * applyConfigToClip writes position, scale, preset and animations onto a clip. checkConfigThenRun
 * uses hasConfigMismatch to compare the first text clip with the stored config and, for the two
 * smart-cut sources only, asks the user before running the given action.
 */
package com.taobao.tixel.magicwand.business.main.shootcut

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.Toast
import com.alibaba.fastjson.JSONObject
import com.taobao.login4android.Login
import com.taobao.taopai.material.MaterialCenter
import com.taobao.taopai.material.request.materialdetail.MaterialDetailParams
import com.taobao.taopai.material.bean.MaterialResource
import com.taobao.taopai.material.request.materialres.IMaterialResListener
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.edit.EditorUtils
import com.taobao.tixel.magicwand.business.edit.material.MaterialCacheUtil
import com.taobao.tixel.magicwand.business.edit.word.WordStyleManager
import com.taobao.tixel.magicwand.business.edit.word.extra.animation.WordAnimationClassifyPresenter
import com.taobao.tixel.magicwand.business.speechtexteditor.player.BubblePose
import com.taobao.tixel.magicwand.common.dialog.builder.CommonDialogs
import com.taobao.tixel.magicwand.common.dialog.builder.DialogParams
import com.taobao.tixel.magicwand.common.network.request.DefaultResponse
import com.taobao.tixel.magicwand.common.network.request.MtopRequest2
import com.taobao.tixel.magicwand.common.utils.BusinessLog
import com.taobao.tixel.magicwand.common.utils.ResourceUtils
import com.taobao.tixel.pibusiness.common.track.TrackUtils
import com.taobao.tixel.pifoundation.arch.QPSession
import com.taobao.tixel.pimarvel.marvel.MarvelBox
import io.reactivex.functions.Consumer

object ShootCutEditConfigHelper {

    /**
     * Keys that hasConfigMismatch compares, in this order, between the first text clip and the
     * cloud "word" object; the first key that differs ends the check.
     */
    private val clipPropertyKeys =
        arrayOf(
            "x_offset",
            "y_offset",
            "scale",
            "word_material",
            "font_material",
            "text_animation_in",
            "text_animation_out",
            "text_animation_loop"
        )

    /**
     * Keys whose entries carry a material tid; checkPrepareDependenMaterial queues each numeric
     * tid here that is not yet in the material cache.
     */
    private val wordMaterialKeys = arrayOf("word_material", "font_material", "text_animation_in", "text_animation_out", "text_animation_loop")

    /**
     * Animation keys; applyConfigToClip maps them to animation types 1, 2 and 3, the same suffixes
     * buildWordConfig reads from the qinpai_word_animation_id_ clip extras.
     */
    private val animationKeys = arrayOf("text_animation_in", "text_animation_out", "text_animation_loop")

    //编辑页配置，以 source_type 为 key
    internal val editConfigs: MutableMap<String, JSONObject> = LinkedHashMap()

    /**
     * Sends the first text clip's style for the current source_type and records it locally.
     * Without a valid session or a source_type it does nothing.
     */
    // Entry of the Java top-up click listener.
    @JvmStatic
    fun uploadEditConfigOf(helper: ShootCutEditConfigHelper, marvelBox: MarvelBox) = helper.uploadEditConfig(marvelBox)

    /**
     * The payload is buildWordConfig's {"word": {...}} object plus "bizcode". With no text clip it
     * is just {"bizcode": sourceType}, which is still sent and cached, so applyConfigToClip later
     * falls back to defaults for that source.
     */
    private fun uploadEditConfig(marvelBox: MarvelBox) {
        if (!Login.checkSessionValid()) {
            return
        }
        val extra = QPSession.getExtra("source_type")
        extra?.let { value ->
            val sourceType = value.toString()
            val data = buildWordConfig(marvelBox)
            data.put("bizcode", sourceType)
            BusinessLog.logd(
                "ShootCutEditConfigHelper",
                "uploadEditConfig data:${data.toJSONString()}"
            )

            val `object` = JSONObject()
            // The server receives the config as a JSON string nested inside the request object,
            // not as a nested object.
            `object`.put("config", data.toJSONString())
            val response =
                MtopRequest2<DefaultResponse>(
                    `object`,
                    DefaultResponse::class.java
                )
                    .setApi("mtop.alibaba.tspeditor.app.cloudedit.qpconfig.videoedit", "1.0")
                    .needLogin().usePost()
                    .toSingle()
            // The result is only logged; editConfigs does not depend on whether the request
            // succeeds.
            response.map { resp -> resp.data }
                .subscribe({ data ->
                    BusinessLog.loge(
                        "ShootCutEditConfigHelper",
                        "uploadEditConfig onSuccess [$data]"
                    )
                }, { throwable ->
                    BusinessLog.loge(
                        "ShootCutEditConfigHelper",
                        "uploadEditConfig onSuccess [" + throwable.message + "]"
                    )
                })
            // Runs right after subscribing rather than in a callback, so the local map holds the
            // new style for this source_type even if the request later fails.
            editConfigs.put(sourceType, data)
        }
    }

    /**
     * Requests the stored configs and routes the response's data string through
     * QueryResponseMapper to EditConfigQueryConsumer, which adds entries to editConfigs. Without a
     * valid session nothing is requested. Failures are only logged and leave the map as it was.
     */
    @SuppressLint("CheckResult")
    fun queryEditConfigs() {
        if (!Login.checkSessionValid()) {
            return
        }
        val response =
            MtopRequest2<DefaultResponse>(DefaultResponse::class.java)
                .setApi("mtop.alibaba.tspeditor.app.cloudedit.qpconfig.videoedit.query", "1.0")
                .needLogin().usePost()
                .toSingle()
        response.map(QueryResponseMapper)
            .subscribe(EditConfigQueryConsumer, Consumer<Throwable> { throwable ->
                BusinessLog.loge(
                    "ShootCutEditConfigHelper",
                    "queryEditConfigDatas fail [" + throwable.message + "]"
                )
            })
    }

    /**
     * Applies the cached config for the current source_type to one clip: position and scale from
     * "word", then the word_material preset, the default effect and each animation with a numeric
     * tid. Without a "word" entry it sets the BubblePose default scale and the default effect.
     * font_material is never read here.
     */
    fun applyConfigToClip(marvelBox: MarvelBox, clipId: String) {
        val extra = QPSession.getExtra("source_type")

        val sourceType = extra?.toString() ?: ""
        val config: JSONObject? = editConfigs[sourceType]
        val jWord: JSONObject? = config?.getJSONObject("word")
        jWord?.let { word: JSONObject ->
            val scale = word.getFloat("scale")
            marvelBox.editor.setScale(clipId, scale)
            val x = word.getFloat("x_offset")
            val y = word.getFloat("y_offset")
            marvelBox.editor.setPositionX(clipId, x)
            marvelBox.editor.setPositionY(clipId, y)
            val wordMaterial = word.getJSONObject("word_material")
            wordMaterial?.let {
                // Only a digits-only tid is used. The preset is applied only when the material's
                // JSON path is cached and non-empty; otherwise the clip keeps the position and
                // scale set above.
                if (hasNumericTid(wordMaterial)) {
                    val wordMaterialId = wordMaterial.getIntValue("tid")
                    var jsonPath: String? = MaterialCacheUtil.getMaterialJsonPath(wordMaterialId)
                    //即便位置修改了，但很多还是修改了，所以样式设置完成后，再重新赋值位置信息
                    jsonPath?.takeIf { !TextUtils.isEmpty(jsonPath) }?.let {
                        // These are the cloud offsets just set above; restoring them after
                        // applyTextPreset keeps the preset from moving the clip.
                        val x = marvelBox.editor.getPositionX(clipId)
                        val y = marvelBox.editor.getPositionY(clipId)
                        WordStyleManager.applyTextPreset(marvelBox, clipId, jsonPath)
                        // Recording the tid in qinpai_word_effect_id lets buildWordConfig upload
                        // it and matchesClipProperty compare it later.
                        marvelBox.editor.setClipExtra(clipId, "qinpai_word_effect_id", wordMaterialId.toString())
                        marvelBox.editor.setPosition(clipId, x, y)
                    }
                }
            }

            WordStyleManager.applyDefaultEffect(marvelBox, clipId)

            animationKeys.forEach { animationKey ->
                val value: JSONObject? = word.getJSONObject(animationKey)
                value?.let {
                    val type = when (animationKey) {
                        "text_animation_in" -> 1
                        "text_animation_out" -> 2
                        else -> 3
                    }
                    if (hasNumericTid(value)) {
                        val tid = value.getIntValue("tid")
                        val duration = value.getLongValue("duration")
                        // jsonPath comes from the material cache, which
                        // checkPrepareDependenMaterial fills for uncached tids. The duration is
                        // the stored value, which buildWordConfig writes only when it is greater
                        // than zero.
                        val jsonPath = MaterialCacheUtil.getMaterialJsonPath(tid)

                        WordAnimationClassifyPresenter.applyAnimation(
                            marvelBox,
                            clipId,
                            jsonPath,
                            type, duration,
                            tid, ""
                        )
                    }
                }
            }
        } ?: run {
            // Reached when there is no config for this source_type or it has no "word"; the
            // position is left as it is.
            marvelBox.editor.setScale(clipId, BubblePose().scale)//use default from BubblePose
            WordStyleManager.applyDefaultEffect(marvelBox, clipId)
        }

        //更换字体
        val fontPath = EditorUtils.getDefaultFontPath()
        // Runs in both branches and after any preset, so every clip passed here ends up with the
        // default font path.
        marvelBox.editor.setTextFont(clipId, fontPath)
    }

    /**
     * Snapshots the first text clip into {"word": {...}}. Offsets and scale are always included,
     * material entries only when the matching clip extra exists, and animations only with a
     * positive duration. Returns an empty object when the editor reports null or no text clip ids.
     */
    private fun buildWordConfig(marvelBox: MarvelBox): JSONObject {
        val ids = marvelBox.editor.getClipIdsInAllTracks("text")
        ids?.let { clipIds ->

            val clipId = clipIds.firstOrNull()

            clipId?.let { id ->
                val data = JSONObject()
                val wordConfig = JSONObject()
                val xOffset = marvelBox.editor.getPositionX(id)
                wordConfig.put("x_offset", xOffset)

                val yOffset = marvelBox.editor.getPositionY(id)
                wordConfig.put("y_offset", yOffset)

                val scale = marvelBox.editor.getScale(id)
                wordConfig.put("scale", scale)

                val wordMaterialTid =
                    marvelBox.editor.getClipExtra(id, "qinpai_word_effect_id")
                wordMaterialTid?.let {
                    val wordMateria = JSONObject()
                    // Types are stored as strings: word_material gets "8", font_material "10" and
                    // each animation "15". The tid is the clip extra string as it stands.
                    wordMateria.put("type", 8.toString())
                    wordMateria.put("tid", wordMaterialTid)
                    wordConfig.put("word_material", wordMateria)
                }

                val fontMaterialTid =
                    marvelBox.editor.getClipExtra(id, "qinpai_font_id")
                fontMaterialTid?.let {
                    val fontMateria = JSONObject()
                    fontMateria.put("type", 10.toString())
                    fontMateria.put("tid", fontMaterialTid)
                    wordConfig.put("font_material", fontMateria)
                }

                val inAnimationMaterialTid = marvelBox.editor.getClipExtra(id, "qinpai_word_animation_id_1")
                inAnimationMaterialTid?.let { tid ->
                    val duration = marvelBox.editor.getLongProperty(
                        id,
                        "text", "In_DurationUs"
                    )
                    // An id with a duration of 0 or less is left out; for example, extra "123"
                    // with In_DurationUs 0 uploads no text_animation_in entry.
                    if (duration > 0) {
                        val property = JSONObject()
                        property.put("type", "15")
                        property.put("tid", tid)
                        property.put("duration", duration)
                        wordConfig.put("text_animation_in", property)
                    }
                }

                val outAnimationMaterialTid = marvelBox.editor.getClipExtra(id, "qinpai_word_animation_id_2")
                outAnimationMaterialTid?.let { tid ->
                    val duration = marvelBox.editor.getLongProperty(
                        id,
                        "text",
                        "Out_DurationUs"
                    )
                    if (duration > 0) {
                        val property = JSONObject()
                        property.put("type", "15")
                        property.put("tid", tid)
                        property.put("duration", duration)
                        wordConfig.put("text_animation_out", property)
                    }
                }

                val loopAnimationMaterialTid = marvelBox.editor.getClipExtra(id, "qinpai_word_animation_id_3")
                loopAnimationMaterialTid?.let { tid ->
                    val duration = marvelBox.editor.getLongProperty(
                        id,
                        "text",
                        "Loop_DurationUs"
                    )
                    if ( duration > 0) {
                        val property = JSONObject()
                        property.put("type", "15")
                        property.put("tid", tid)
                        property.put("duration", duration)
                        wordConfig.put("text_animation_loop", property)
                    }
                }

                data.put("word", wordConfig)
                return data
            }
        }
        return JSONObject()
    }

    /**
     * Fetches the materials one at a time, starting at index. Each success recurses with index +
     * 1, reaching the end of the list calls callback(true), and the first failure calls
     * callback(false) and stops. With three params where the second fails, the callback runs once
     * with false and the third is never requested.
     */
    private fun downloadMaterials(
        context: Context,
        detailParams: List<MaterialDetailParams>,
        index: Int,
        callback: ((Boolean) -> Unit)
    ) {
        if (index >= detailParams.size) {
            return callback.invoke(true)
        }
        MaterialCenter().getMaterialRes(
            context,
            detailParams.get(index),
            object : IMaterialResListener {
                override fun onSuccess(resource: MaterialResource?) {
                    // The files are unpacked into the material file cache under the tid, where
                    // isMaterialCachedById and getMaterialJsonPath find them later.
                    //继续下载下一个素材
                    downloadMaterials(
                        context,
                        detailParams,
                        index + 1,
                        callback
                    )
                }

                override fun onProgress(progress: Int) {
                }

                override fun onFail(errorCode: String?, errorMsg: String?) {
                    callback.invoke(false)
                }
            })
    }

    //判断是否有依赖的模板素材
    fun checkPrepareDependenMaterial(context: Context, callback: ((Boolean) -> Unit)) {
        // Calls callback(true) at once unless the source is a smart-cut one with a non-empty
        // source_type, a cached config and at least one referenced material missing from the
        // cache. Only then does it download, behind a loading dialog.
        if (!isSmartCutSource()) {
            callback.invoke(true)
            return
        }

        val extra = QPSession.getExtra("source_type")
        val sourceType = extra?.toString() ?: ""
        if (TextUtils.isEmpty(sourceType)) {
            callback.invoke(true)
            return
        }
        val config: JSONObject? = editConfigs[sourceType]
        config?.let {
            val detailParams = mutableListOf<MaterialDetailParams>()
            // For each of wordMaterialKeys, a numeric tid that isMaterialCachedById reports
            // missing is queued as a "video_plus" detail request; absent or non-numeric tids are
            // skipped.
            wordMaterialKeys.forEach { wordKey ->
                val wordConfig = config.getJSONObject("word")
                wordConfig?.let { word ->
                    val materialConfig = word.getJSONObject(wordKey)

                    materialConfig?.let { config ->
                        if (hasNumericTid(config)) {
                            val tid = config.getIntValue("tid")
                            if (!MaterialCacheUtil.isMaterialCachedById(tid)) {
                                detailParams.add(MaterialDetailParams("video_plus", tid))
                            }
                        }
                    }
                }
            }

            //如果全部有，那么走默认逻辑，直接使用
            if (detailParams.size <= 0) {
                callback.invoke(true)
                return
            }

            //准备下载素材使用的对话框
            val loadingDialog: Dialog = CommonDialogs.createLoadingDialogWithText(
                context,
                ResourceUtils.getString(R.string.shootcut_live_require_material),
                DialogInterface.OnDismissListener { }
            )
            // The dialog stays up for the whole sequential download.
            loadingDialog.show()

            //开始素材下载
            downloadMaterials(context, detailParams, 0, {
                //使用UI线程发送消息
                Handler(Looper.getMainLooper()).post {
                    // Posted to the main looper because dialog and toast calls belong on the UI
                    // thread. On failure only a toast is shown and callback is not invoked, so the
                    // caller's flow does not continue.
                    loadingDialog.dismiss()
                    //回调外面的逻辑
                    if (it) {
                        callback.invoke(true)
                    } else {
                        //弹一个toast提示用户没有下载成功素材
                        Toast.makeText(context, R.string.shootcut_download_media_failed, Toast.LENGTH_SHORT).show()
                    }
                }
            }
            )
            return
        } ?: run {
            callback.invoke(true)
            return
        }
    }


    //检查配置项，必要时弹窗提示，否则直接执行
    @JvmStatic
    fun checkConfigThenRun(context: Context, marvelBox: MarvelBox, run: Runnable) {
        //判断当前是否是tb_smart_cut 且配置是否要更新
        if (isSmartCutSource()) {
            // The confirm dialog appears only for a smart-cut source when hasConfigMismatch
            // reports a difference. In every other case run executes at once, synchronously on the
            // caller's thread.
            if (hasConfigMismatch(marvelBox)) {
                // source is "1" for tb_smart_cut and "2" otherwise, which inside this branch means
                // tb_live_smart_cut. It goes to both listeners and to the click tracking.
                val source = if (TextUtils.equals(
                        QPSession.getExtra("source_type").toString(),
                        "tb_smart_cut"
                    )
                ) {
                    "1"
                } else {
                    "2"
                }
                // The title follows the same tb_smart_cut test as source.
                val title: String =
                    ResourceUtils.getString(
                        if (TextUtils.equals(
                                QPSession.getExtra("source_type").toString(),
                                "tb_smart_cut"
                            )
                        ) {
                            R.string.shoot_cut_config_title_zbfp
                        } else {
                            R.string.shoot_cut_config_title_zbkj
                        }
                    )
                val dialog: Dialog = CommonDialogs.createCustomDialog(
                    context,
                    R.layout.dialog_shootcut_config_tips
                )
                // setCancelable(false) keeps back presses and outside taps from closing the
                // dialog. Both listeners receive dialog, run and source, and the agree listener
                // also gets marvelBox.
                CommonDialogs.applyParams(
                    dialog,
                    DialogParams.ConfirmDialogBuilder()
                        .setTitleVisible(true)
                        .setTitle(title)
                        .setDescVisible(true)
                        .setDesc(ResourceUtils.getString(R.string.shoot_cut_config_desc))
                        .setGravity(3)
                        .setNoVisible(true)
                        .setNoText(ResourceUtils.getString(R.string.disagree))
                        .setNoClickListener(TopUpCancelClickListener(dialog, run, source))
                        .setYesVisible(true)
                        .setYesText(ResourceUtils.getString(R.string.agree))
                        .setYesClickListener(TopUpMaterialClickListener(dialog, run, marvelBox, source))
                        .setCancelable(false)
                        .build()
                )
                dialog.show()
                // The tracking event is sent when the dialog is shown, not on a button click, and
                // carries the same source value.
                TrackUtils.sendPageClickSimple(
                    "deepediting_home_default",
                    "text_top-up",
                    mapOf("source" to source)
                )
                return
            } else {
                run.run()
                return
            }
        } else {
            run.run()
            return
        }
    }

    //校验当前错误, 判断当前云端配置再判断是否要显示
    private fun hasConfigMismatch(marvelBox: MarvelBox): Boolean {
        //检查是不是在默认的时候，其实不算异常
        if (isWordAtDefaults(marvelBox)) {
            // A clip still at the editor defaults, or no text clip at all, never counts as a
            // mismatch, whatever the cloud holds.
            return false
        }

        val extra = QPSession.getExtra("source_type")
        // With a source_type present, a missing "word" config is a mismatch; otherwise the first
        // text clip is checked key by key through matchesClipProperty.
        extra?.let { sourceType ->
            val config: JSONObject? = editConfigs.get(sourceType.toString())
            val jWord = config?.getJSONObject("word")
            if (jWord == null) {
                //云端没有字幕配置，直接返回
                return true
            }
            val wordClipIds: List<String>? =
                marvelBox.editor.getClipIdsInAllTracks("text")

            wordClipIds?.let { ids ->
                val clipId = ids.firstOrNull()

                clipId?.let { id ->
                    //遍历检查
                    clipPropertyKeys.forEach {
                        //匹配一个，返回布尔值
                        val matched = matchesClipProperty(id, it, jWord, marvelBox)
                        // The return inside forEach is non-local, so the first key that fails to
                        // match ends hasConfigMismatch with true.
                        if (!matched) {
                            return true
                        }
                    }
                }
            }
            // Every key in clipPropertyKeys matched.
            return false
        }

        //取不到业务来源，直接返回
        return false
    }

    /**
     * Compares one property of the clip with the cloud "word" object. Floats use Float.equals, so
     * an editor x of 0.1 matches a cloud 0.1 but not 0.1000001, and a missing cloud float gives
     * false. Material and animation keys compare the clip extra string with the cloud tid string.
     * Unknown keys return false.
     */
    private fun matchesClipProperty(
        clipId: String,
        propertyKey: String,
        config: JSONObject?,
        marvelBox: MarvelBox
    ): Boolean {
        if (config == null) {
            return false
        }
        when (propertyKey) {
            "x_offset" -> {
                val value = marvelBox.editor.getPositionX(clipId)
                val offsetY = config.getFloat(propertyKey)
                return value.equals(offsetY)
            }

            "y_offset" -> {
                val value = marvelBox.editor.getPositionY(clipId)
                val offsetY = config.getFloat(propertyKey)
                return value.equals(offsetY)
            }

            "scale" -> {
                val value = marvelBox.editor.getScale(clipId)
                val scale = config.getFloat(propertyKey)
                return value.equals(scale)
            }

            "word_material" -> {
                val value = marvelBox.editor.getClipExtra(clipId, "qinpai_word_effect_id")
                val scale = config.getJSONObject(propertyKey)

                // TextUtils.equals(null, null) is true, so a clip with no preset id matches a
                // cloud config with no word_material.
                val cloudWordId = scale?.getString("tid")
                return TextUtils.equals(value, cloudWordId)
            }

            "font_material" -> {
                val value = marvelBox.editor.getClipExtra(clipId, "qinpai_font_id")
                val scale = config.getJSONObject(propertyKey)
                val cloudFontId = scale?.getString("tid")
                return TextUtils.equals(value, cloudFontId)
            }

            "text_animation_in" -> {
                // buildWordConfig leaves an animation out when its duration was not positive. For
                // such a config the cloud tid here is null, so any id set on this clip counts as
                // different.
                val value =
                    marvelBox.editor.getClipExtra(clipId, "qinpai_word_animation_id_1")
                val animation = config.getJSONObject(propertyKey)
                val cloudAnimationId = animation?.getString("tid")
                return TextUtils.equals(value, cloudAnimationId)
            }

            "text_animation_out" -> {
                val value =
                    marvelBox.editor.getClipExtra(clipId, "qinpai_word_animation_id_2")
                val animation = config.getJSONObject(propertyKey)
                val cloudAnimationId = animation?.getString("tid")
                return TextUtils.equals(value, cloudAnimationId)
            }

            "text_animation_loop" -> {
                val value = marvelBox.editor.getClipExtra(clipId, "qinpai_word_animation_id_3")
                val animation = config.getJSONObject(propertyKey)
                val cloudAnimationId = animation?.getString("tid")
                return TextUtils.equals(value, cloudAnimationId)
            }

            "in_duration" -> {
                val value = marvelBox.editor.getLongProperty(
                    clipId,
                    "text",
                    "In_DurationUs"
                )
                val animationDuration = config.getLong(propertyKey)
                return value == animationDuration
            }

            "out_duration" -> {
                val value = marvelBox.editor.getLongProperty(
                    clipId,
                    "text",
                    "Out_DurationUs"
                )
                val animationDuration = config.getLong(propertyKey)
                return value == animationDuration
            }

            "loop_duration" -> {
                val value = marvelBox.editor.getLongProperty(
                    clipId,
                    "text",
                    "Loop_DurationUs"
                )
                val animationDuration = config.getLong(propertyKey)
                return value == animationDuration
            }
        }
        // Keys without a branch return false.
        return false
    }

    /*
     * 本地字幕轨道没有任何修改，那么就是默认的
     */
    private fun isWordAtDefaults(marvelBox: MarvelBox): Boolean {
        // Treats the first text clip as untouched when it sits at x 0, y 0 and scale 0.6 and all
        // three animation durations are 0. With no text clip at all it also returns true. Material
        // ids are not checked.
        val wordClipIds: List<String>? =
            marvelBox.editor.getClipIdsInAllTracks("text")

        //获取第一个clip的id
        var firstClipId: String? = wordClipIds?.firstOrNull()

        //本身没有字幕，直接返回
        if (firstClipId == null)
            return true

        // Boolean and does not short-circuit, so every getter below runs even after a check has
        // failed. repair stays true only if all six checks hold; for example, scale 0.6 with x 0.2
        // gives false.
        var repair = true

        //检查点击拖动的参数
        repair = repair and
                (marvelBox.editor.getPositionX(firstClipId) == 0f)
        repair = repair and
                (marvelBox.editor.getPositionY(firstClipId) == 0f)

        repair = repair and
                (marvelBox.editor.getScale(firstClipId) == 0.6f)

        //检查动画过渡时间参数
        repair = repair and
                (marvelBox.editor.getLongProperty(
                    firstClipId,
                    "text", "In_DurationUs"
                ) == 0L)
        repair = repair and
                (marvelBox.editor.getLongProperty(
                    firstClipId,
                    "text", "Out_DurationUs"
                ) == 0L)
        repair = repair and
                (marvelBox.editor.getLongProperty(
                    firstClipId,
                    "text", "Loop_DurationUs"
                ) == 0L)

        return repair
    }


    //判断当前是否是tb_smart_cut
    @JvmStatic
    fun isSmartCutSource(): Boolean {
        val extra = QPSession.getExtra("source_type")
        // Compares the raw extra with equals, so only a value equal to one of the two strings
        // counts; a null or differently typed extra gives false.
        return extra == "tb_smart_cut" || extra == "tb_live_smart_cut"
    }

    /**
     * True only when the tid, read as a string, is made of digits, so a tid like "12a" or a
     * missing tid skips that material wherever this check is used.
     */
    private fun hasNumericTid(config: JSONObject): Boolean {
        val tidValue = config.getString("tid")
        return tidValue?.let { TextUtils.isDigitsOnly(it) } ?: false
    }
}
