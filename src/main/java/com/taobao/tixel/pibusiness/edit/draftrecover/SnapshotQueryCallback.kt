/*
 * Handles the snapshot draft query result for DraftRecoverView. It parses snapshotType and
 * coverPath from the JSON into the dialog's snapshotInfo, then loads the cover image into its
 * coverView.
 */
package com.taobao.tixel.pibusiness.edit.draftrecover

import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.taobao.tixel.pimarvel.draft.DraftBean
import com.taobao.tixel.pimarvel.draft.DraftManager
import com.taobao.tixel.pimarvel.draft.SnapShotDraftManager

internal class SnapshotQueryCallback(private val dialog: DraftRecoverView) : DraftManager.DraftQueryCallback {
    override fun onQueryResult(bean: DraftBean?, json: String?, extra: String?) {
        // Null or empty JSON changes nothing, so snapshotInfo stays null and the cover stays
        // blank.
        if (!json.isNullOrEmpty()) {
            val obj = JSON.parseObject(json)
            val snapshotType = obj.getString("snapshotType")
            val coverPath = obj.getString("coverPath")
            dialog.snapshotInfo = SnapShotDraftManager.SnapShotInfo(snapshotType, coverPath)

            // Memory and disk caches are both skipped, so the image is read from coverPath on
            // every load instead of reusing an earlier copy.
            Glide.with(dialog.mContext)
                .load(dialog.snapshotInfo?.coverPath)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(dialog.coverView)
        }
    }
}
