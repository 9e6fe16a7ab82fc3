/*
 * Consumes the merged video path produced by the join task. When the page was opened with a
 * positive request code, it returns the path and total duration to the calling activity. Otherwise
 * it records session stats and opens the preview page with the per-clip paths.
 */
package com.taobao.tixel.magicwand.business.shoothigh

import android.app.Activity
import android.content.Intent
import com.taobao.taopai.clip.TPVideoBean
import com.taobao.tixel.magicwand.common.navigation.Navigator
import com.taobao.tixel.pifoundation.arch.QPSession
import io.reactivex.functions.Consumer

internal class SaveOutputConsumer(private val presenter: ShootHighPresenter, private val clips: List<TPVideoBean>, private val totalSize: Long, private val outputPaths: ArrayList<String>) : Consumer<String> {

    override fun accept(output: String?) {
        saveOutput(output)
    }

    private fun saveOutput(output: String?) {
        if (presenter.mRequestCode > 0) {
            // 返回结果给调用方
            val intent = Intent()
            intent.putExtra("record_output_path", output)
            intent.putExtra("record_video_duration", presenter.recordState.totalDuration)

            val context = presenter.hostContext
            // A host context that is not an Activity gets neither a result nor a finish.
            if (context is Activity) {
                context.setResult(Activity.RESULT_OK, intent)
                context.finish()
            }
        } else {

            // 跳转预览界面
            QPSession.putParam("hd_shooting_count", clips.size.toString())
            QPSession.putParam("hd_shooting_duration", (presenter.recordState.totalDuration / 1000).toString())
            // Integer division truncates: 5,000,000 bytes gives 4 here, and a 12,500 ms duration
            // above gives 12.
            QPSession.putParam("hd_shooting_size", (totalSize / 1024 / 1024).toString())

            Navigator.openShootHighPreview(presenter.hostContext, output, outputPaths)
        }
    }
}
