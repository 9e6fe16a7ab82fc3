/*
 * Runs once the first video's resolution is known. It picks the supported aspect ratio index
 * nearest to that width and height, saves the index in ProjectParams, and sizes the editor canvas
 * to fit the ratio within the screen width and the maximum panel height. Then it applies
 * DraftSaveCallbackTwo and three draft actions, all keyed by one time-based project id.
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

internal class PreviewInitListener(
    val editor: MarvelBox,
    val callback: (path: String) -> Unit
) : ResolutionListener {
    override fun onVideoResolutionInit(width: Int, height: Int) {
        // 以视频第一个片段的比例作为渲输出比例
        val index = AspectRatioHelper.findNearestIndex(width, height)
        val ratio = AspectRatioHelper.indexToRatio(index)//所选对应的比例

        ProjectParams.setRatioType(index)

        // 根据比例动态计算最终画布的大小。
        val size = SizeCalculator.computeFitSize(
            ratio,
            ScreenUtils.getScreenWidth(),
            EditorUtils.getMaxPanelHeight()
        )
        editor.editor.setCanvasSize(size.first, size.second)

        // The current time in milliseconds, as text, is the id shared by the save callback and
        // every draft action below.
        val projectId = System.currentTimeMillis().toString()

        // All four actions go in one call in this order, and the JSON draft takes the editor's
        // first clip resource as its cover path.
        editor.applyActions(
            DraftSaveCallbackTwo(this, projectId),
            ExtraDraft(projectId),
            JsonDraftAction(projectId).setType(1).setCoverPath(editor.editor.firstClipResPath),
            MarvelDraftAction(projectId)
        )
    }
}
