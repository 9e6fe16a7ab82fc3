/*
 * Saves, checks and deletes one draft under the fixed id "snapshot". Saving serializes the cover
 * path and its type to JSON in an ExtraDraft and passes it with a MarvelDraftAction to
 * MarvelBox.applyActions. A snapshot counts as present only when both draft files exist. Clearing
 * deletes the draft through DraftManager.
 */
package com.taobao.tixel.pimarvel.draft

import com.alibaba.fastjson.JSON
import com.taobao.tixel.pifoundation.util.file.FileUtil2
import com.taobao.tixel.pimarvel.marvel.MarvelBox
import java.io.Serializable

object SnapShotDraftManager {


    fun saveSnapshot(marvelBox: MarvelBox, lastCover: String?, isVideoPreview: Boolean) {
        if (marvelBox.isDestroy) return

        // With no cover, nothing is written and any earlier snapshot files stay on disk.
        if (!lastCover.isNullOrEmpty()) {
            val lastSnapshot = SnapShotInfo(if (isVideoPreview) SnapShotInfo.SNAPSHOT_TYPE_VIDEO_PREVIEW else SnapShotInfo.SNAPSHOT_TYPE_VIDEO_EDIT, lastCover)
            marvelBox.applyActions(null, ExtraDraft("snapshot").append(JSON.toJSONString(lastSnapshot)), MarvelDraftAction("snapshot"))
        }
    }

    fun isSnapshotExist(): Boolean {
        return FileUtil2.isFileExist(MarvelDraftAction("snapshot").filePath)
                && FileUtil2.isFileExist(ExtraDraft("snapshot").filePath)
    }

    fun clearSnapshot() {
        DraftManager.getInstance().deleteDraftById("snapshot", false)
    }

    data class SnapShotInfo(
            val snapshotType: String,
            val coverPath: String?
    ) : Serializable {

        companion object {
            const val SNAPSHOT_TYPE_VIDEO_PREVIEW = "videoPreview"
            const val SNAPSHOT_TYPE_VIDEO_EDIT = "videoEdit"
        }
    }
}
