/*
 * String constants: keys nested under Key, plus tab identifiers, a file suffix and a URL prefix on
 * the outer interface's companion.
 */
package com.taobao.tixel.magicwand.business.main.shootcut

interface ShootCutConst {
    interface Key {
        companion object {
            const val PATH: String = "path"
            /**
             * It has no declared type, but Kotlin infers String from the literal.
             */
            const val LIVE_ID = "liveId"
            const val USERID: String = "userId"
            const val IS_LIVE_FINISHED: String = "isLiveFinished"
            /**
             * The name says VIDEO_ID, but the key string it holds is sourceLiveHighlightId.
             */
            const val VIDEO_ID: String = "sourceLiveHighlightId"
            const val NUM: String = "num"
            const val UPLOAD_FROM: String = "uploadFrom"
            const val STAT_DESC: String = "statDesc"
        }
    }

    companion object {
        const val TAB_SMART_CUT: String = "smart_cut"
        const val TAB_LIVE_CUT: String = "live_cut"
        const val TAB_HD_RECORD_CUT: String = "hd_record_cut"
        const val TAB_TB_LIVE_SMART_CUT: String = "tb_live_smart_cut"


        const val SUFFIX_MP4 = ".mp4"
        /**
         * It ends with a slash, so appended segments need no leading slash.
         */
        const val SPECIAL_QINPAI_SCHEME_HOST = "http://m.video.example/plj_hd/"
    }
}
