/*
 * Both getters return "tbs_vsucai" when the session biz line equals it, and "qn_nrxs" for any
 * other value. TextUtils.equals also accepts null, which gives "qn_nrxs".
 */
package com.taobao.tixel.pibusiness.common.music

import android.text.TextUtils
import com.taobao.tixel.pifoundation.arch.QPSession

class MusicConfig {

    companion object {

        fun getBizLine(): String {
            return if (TextUtils.equals(QPSession.getBizLine(), "tbs_vsucai")) {
                "tbs_vsucai"
            } else {
                "qn_nrxs"
            }
        }

        /**
         * Uses the same rule as getBizLine, so the scene always matches the line.
         */
        fun getBizScene(): String {
            return if (TextUtils.equals(QPSession.getBizLine(), "tbs_vsucai")) {
                "tbs_vsucai"
            } else {
                "qn_nrxs"
            }
        }
    }

}
