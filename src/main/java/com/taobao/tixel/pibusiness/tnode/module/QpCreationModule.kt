/*
 * Engine calls for script-generated item videos. Each one reads its arguments as a JSONObject,
 * logs them and hands them to ScriptGenManager with the Android context. The publish and edit
 * calls first store a ugcScene extra in QPSession that depends on the business line. Publish, edit
 * and preview answer with an empty object once the ScriptGenManager call returns, carrying no data
 * from it.
 */
package com.taobao.tixel.pibusiness.tnode.module

import androidx.annotation.Keep
import com.alibaba.fastjson.JSONObject
import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost
import com.taobao.tixel.pibusiness.scriptgen.ScriptGenManager
import com.taobao.tixel.pifoundation.arch.QPSession
import com.taobao.tixel.pifoundation.util.PiLog

class QpCreationModule {
    companion object {

        @JvmStatic
        @Keep
        fun composeItemVideo(context: EngineHost.DispatchEvent) {
            // The scene is stored before publishDraft is called. A QinPai business line gets the
            // QinPai_ value and any other line gets the qnwl_ one.
            val isQinPaiBizLine = QPSession.isQinpaiBizLine();
            QPSession.putExtra("ugcScene", if (isQinPaiBizLine) "QinPai_script_direct_pub" else "qnwl_script_direct_pub")
            val args: JSONObject = context.args as JSONObject
            PiLog.logger.logd("QpCreationModule", "composeItemVideo args = " + args.toJSONString())
            ScriptGenManager.publishDraft(context.context, args)
            ResponseHolder.sendResult(context)
        }

        @JvmStatic
        @Keep
        fun editItemVideo(context: EngineHost.DispatchEvent) {
            val isQinPaiBizLine = QPSession.isQinpaiBizLine();
            QPSession.putExtra("ugcScene", if (isQinPaiBizLine) "QinPai_script_edit_pub" else "qnwl_script_edit_pub")
            val args: JSONObject = context.args as JSONObject
            PiLog.logger.logd("QpCreationModule", "editItemVideo args = " + args.toJSONString())
            ScriptGenManager.copyDraftForEdit(context.context, args)
            ResponseHolder.sendResult(context)
        }

        /**
         * This call sends no response here, and the event itself is not passed to runGearTask;
         * only the Android context and args are.
         */
        @JvmStatic
        @Keep
        fun itemGenVideo(context: EngineHost.DispatchEvent) {
            val args: JSONObject = context.args as JSONObject
            PiLog.logger.logd("QpCreationModule", "itemGenVideo args = " + args.toJSONString())
            ScriptGenManager.runGearTask(context.context, args)
        }

        @JvmStatic
        @Keep
        fun itemVideoPreview(context: EngineHost.DispatchEvent) {
            val args: JSONObject = context.args as JSONObject
            PiLog.logger.logd("QpCreationModule", "itemVideoPreview args = " + args.toJSONString())
            ScriptGenManager.openPreview(context.context, args)
            ResponseHolder.sendResult(context)
        }

        /**
         * This is the only call here that returns data: getItemsByIds produces its JSONObject
         * directly, and that object is sent back unchanged.
         */
        @JvmStatic
        @Keep
        fun queryItemGenVideoTaskStatus(context: EngineHost.DispatchEvent) {
            val args: JSONObject = context.args as JSONObject
            PiLog.logger.logd("QpCreationModule", "queryItemGenVideoTaskStatus args = " + args.toJSONString())
            val result: JSONObject = ScriptGenManager.getItemsByIds(args)
            PiLog.logger.logd("QpCreationModule", "queryItemGenVideoTaskStatus result = " + result.toJSONString())
            ResponseHolder.sendResult(context, result)
        }
    }
}
