/*
 * Tracks the result of one dependency check for a resource path, run through MaiResDependHandler
 * under the fixed id "qinpai" with a timeout taken from RemoteConfig2. checkDependency2 moves the
 * state out of its initial value. The wrapping DependencyListener records success or failure
 * before passing the callback on, so isReady, isChecking and isAvailable read the latest result.
 */
package com.taobao.tixel.pibusiness.select.cut

import android.content.Context
import com.taobao.taopai.material.maires.IMaiResDependListener
import com.taobao.taopai.material.maires.MaiResDependHandler
import com.taobao.tixel.pibusiness.common.config.RemoteConfig2
import com.taobao.tixel.pifoundation.util.file.FileUtil2

class CutResourceChecker {

    companion object {
        private const val STATE_INIT = -1
        private const val STATE_CHECKING = 1
        private const val STATE_CHECK_SUCCESS = 2
        private const val STATE_CHECK_FAIL = 3
        private const val STATE_NO_DEPEND = 0
        private const val QINPAI_RESOURCE_ID = "qinpai"
    }

    /**
     * Starts at STATE_INIT, which isAvailable counts as available, because only STATE_NO_DEPEND
     * makes it false.
     */
    private var dependState = STATE_INIT

    private class DependencyListener(private val checker: CutResourceChecker,
                                     private val listener: IMaiResDependListener) : IMaiResDependListener {

        override fun onMaiResDependSuccess() {
            checker.dependState = STATE_CHECK_SUCCESS
            listener.onMaiResDependSuccess()
        }

        override fun onMaiResDependFail(errorCode: Int, errorMsg: String) {
            checker.dependState = STATE_CHECK_FAIL
            listener.onMaiResDependFail(errorCode, errorMsg)
        }
    }

    fun checkDependency2(context: Context?, resourcePath: String?, listener: IMaiResDependListener) {
        // A null or missing path sets STATE_NO_DEPEND and returns without invoking the listener.
        if (resourcePath == null || !FileUtil2.isFileExist(resourcePath)) {
            dependState = STATE_NO_DEPEND
            return
        }
        dependState = STATE_CHECKING
        val handler = MaiResDependHandler(context)
        handler.checkDependency(QINPAI_RESOURCE_ID, resourcePath, RemoteConfig2.getMaiDependenceCheckTimeout(),
                DependencyListener(this, listener))
    }

    fun isReady(): Boolean = dependState == STATE_CHECK_SUCCESS

    fun isChecking(): Boolean = dependState == STATE_CHECKING

    fun isAvailable(): Boolean = dependState != STATE_NO_DEPEND

}
