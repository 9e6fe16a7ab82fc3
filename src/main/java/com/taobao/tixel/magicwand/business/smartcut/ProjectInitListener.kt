/*
 * Does the same resolution-driven setup as PreviewInitListener, using DraftSaveCallbackOne as the
 * save callback instead. It saves the nearest aspect ratio index for the first video's width and
 * height in ProjectParams and sizes the canvas to fit that ratio on screen. It then applies draft
 * actions under one millisecond-based project id.
 */
package com.taobao.tixel.magicwand.business.smartcut

import com.taobao.tixel.magicwand.business.ratio.AspectRatioHelper
import com.taobao.tixel.magicwand.business.edit.EditorUtils
import com.taobao.tixel.magicwand.business.edit.header.SizeCalculator
import com.taobao.tixel.pibusiness.common.utils.ProjectParams
import com.taobao.tixel.pimarvel.draft.ExtraDraft
import com.taobao.tixel.pimarvel.draft.JsonDraftAction
import com.taobao.tixel.pimarvel.draft.MarvelDraftAction
import com.taobao.tixel.pimarvel.marvel.MarvelBox
import com.taobao.tixel.pimarvel.util.ResolutionListener
import com.taobao.tixel.util.drawable.ScreenUtils

internal class ProjectInitListener(
    val editor: MarvelBox,
    val callback: (path: String) -> Unit
) : ResolutionListener {
    override fun onVideoResolutionInit(width: Int, height: Int) {
        // The one index chosen here drives both the stored ratio type and the ratio used to size
        // the canvas.
        val index = AspectRatioHelper.findNearestIndex(width, height)
        val ratio = AspectRatioHelper.indexToRatio(index)
        ProjectParams.setRatioType(index)

        val size = SizeCalculator.computeFitSize(
            ratio,
            ScreenUtils.getScreenWidth(),
            EditorUtils.getMaxPanelHeight()
        )
        editor.editor.setCanvasSize(size.first, size.second)

        // The same timestamp string keys the save callback and all three draft actions applied
        // below.
        val projectId = System.currentTimeMillis().toString()

        editor.applyActions(
            DraftSaveCallbackOne(this, projectId),
            ExtraDraft(projectId),
            JsonDraftAction(projectId).setType(1).setCoverPath(editor.editor.firstClipResPath),
            MarvelDraftAction(projectId)
        )
    }
}
