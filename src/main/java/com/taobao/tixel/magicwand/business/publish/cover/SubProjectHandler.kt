/*
 * Manages sub-project clips in the MarvelBox editor, each tagged with a clip extra under
 * PROJECT_TYPE_KEY that names its purpose. findSubProject scans clips of the sub-project type for
 * a matching tag and returns the clip id together with its project id. The other helpers build on
 * it to create a missing sub-project, toggle its track's visibility or select it as the active
 * project. hasCoverFirstFrame repeats the scan but only reports whether a first-frame tag exists.
 */
package com.taobao.tixel.magicwand.business.publish.cover

import android.text.TextUtils
import com.taobao.tixel.magicwand.business.marvel.MarvelBox

class SubProjectHandler {

    companion object {

        const val PROJECT_TYPE_KEY = "project_type"
        const val PROJECT_TYPE_COVER_EDIT = "cover_edit"
        const val PROJECT_TYPE_COVER_FIRST_FRAME = "cover_first_frame"
        const val PROJECT_TYPE_COVER_TEMPLATE = "cover_template"

        const val PROJECT_SUB_TRACK_TYPE = "subProject"

        /**
         * Finds or creates the sub-project for projectType, shows its track, selects it and
         * returns the pair, or null when both lookup and creation fail. The canvas size is read
         * before selecting and written back afterward, so switching leaves the canvas dimensions
         * unchanged.
         */
        fun switchAvailableSubProject(
            marvelBox: MarvelBox,
            projectType: String,
            duration: Long
        ): Pair<String, String>? {
            val originCanvasWidth = marvelBox.meEditor.canvasWidth
            val originCanvasHeight = marvelBox.meEditor.canvasHeight
            var result = findSubProject(marvelBox, projectType)
            if (result == null) {
                // A new sub-project is created with an empty JSON path.
                result = appendSubProject(marvelBox, projectType, "", duration)
            }
            if (result != null) {
                val subProjectTrackId = marvelBox.meEditor.getTrackId(result.first)
                // Visibility 1 shows the track; hideSubProject writes 0.
                marvelBox.meEditor.setTrackVisibility(subProjectTrackId, 1)
                marvelBox.meEditor.selectSubProject(result.second)
                marvelBox.meEditor.setCanvasSize(originCanvasWidth, originCanvasHeight)
            }
            return result
        }

        /**
         * 显示子工程的轨道
         *
         */
        fun showSubProject(marvelBox: MarvelBox, projectType: String) {
            findSubProject(marvelBox, projectType)?.let { result ->
                val subProjectTrackId = marvelBox.meEditor.getTrackId(result.first)
                if (!TextUtils.isEmpty(subProjectTrackId)) {
                    marvelBox.meEditor.setTrackVisibility(subProjectTrackId, 1)
                }
            }
        }

        /**
         * 隐藏子工程的轨道
         *
         */
        fun hideSubProject(marvelBox: MarvelBox, projectType: String) {
            findSubProject(marvelBox, projectType)?.let { result ->
                val subProjectTrackId = marvelBox.meEditor.getTrackId(result.first)
                if (!TextUtils.isEmpty(subProjectTrackId)) {
                    marvelBox.meEditor.setTrackVisibility(subProjectTrackId, 0)
                }
            }
        }

        /**
         * 查找子工程
         *
         * @return first 为子工程 clip id，second 为子工程 id；未找到时返回 null
         */
        fun findSubProject(marvelBox: MarvelBox, projectType: String): Pair<String, String>? {
            // Null from getAllClipIds means there are no sub-project clips, so the search ends
            // with null.
            val subProjectTrackIds =
                marvelBox.meEditor.getAllClipIds(PROJECT_SUB_TRACK_TYPE) ?: return null
            for (trackId in subProjectTrackIds) {
                // The first clip whose tag matches decides the result: if its clip id or project
                // id is empty, null is returned without checking later clips.
                if (TextUtils.equals(marvelBox.meEditor.getClipExtra(trackId, PROJECT_TYPE_KEY), projectType)) {
                    val projectId = marvelBox.meEditor.getProjectId(trackId)
                    return if (!TextUtils.isEmpty(trackId) && !TextUtils.isEmpty(projectId)) {
                        Pair(trackId, projectId)
                    } else {
                        null
                    }
                }
            }
            // 查找子工程返回空
            return null
        }

        /**
         * 追加子工程
         *
         */
        fun appendSubProject(
            marvelBox: MarvelBox,
            projectType: String,
            subJsonPath: String,
            duration: Long
        ): Pair<String, String>? {
            val subProjectTrackId =
                marvelBox.meEditor.addSubProjectClip("", subJsonPath, 0, 0, duration)
            // An empty clip id means no clip was added, so nothing is tagged.
            if (TextUtils.isEmpty(subProjectTrackId)) {
                return null
            }
            // The tag is written before the project id is checked, so a clip whose project id
            // comes back empty stays tagged, and a later findSubProject for this type will reach
            // it.
            marvelBox.meEditor.setClipExtra(subProjectTrackId, PROJECT_TYPE_KEY, projectType)
            val projectId = marvelBox.meEditor.getProjectId(subProjectTrackId)
            return if (TextUtils.isEmpty(projectId)) {
                null
            } else {
                Pair(subProjectTrackId, projectId)
            }
        }

        /**
         * 切换到封面编辑子工程
         *
         */
        fun switchCoverProject(marvelBox: MarvelBox): Boolean {
            val pair = findSubProject(marvelBox, PROJECT_TYPE_COVER_EDIT)
            if (pair != null) {
                // Only selects the cover-edit project; unlike switchAvailableSubProject, it does
                // not create it, show its track or restore the canvas size.
                marvelBox.meEditor.selectSubProject(pair.second)
                return true
            }
            return false
        }

        fun hasCoverFirstFrame(marvelBox: MarvelBox): Boolean {
            val subProjectTrackIds =
                marvelBox.meEditor.getAllClipIds(PROJECT_SUB_TRACK_TYPE) ?: return false
            for (trackId in subProjectTrackIds) {
                if (PROJECT_TYPE_COVER_FIRST_FRAME == marvelBox.meEditor.getClipExtra(
                        trackId,
                        PROJECT_TYPE_KEY
                    )
                ) {
                    return true
                }
            }
            return false
        }
    }
}
