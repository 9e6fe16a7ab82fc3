/*
 * Finds, creates, selects and toggles sub-project clips in a MarvelBox editor. Each clip is keyed
 * by a "project_type" extra on clips of type "subProject". findSubProject is the shared lookup:
 * all helpers except hasCoverFirstFrame call it and then act on the clip id and project JSON it
 * returns. ensureSubProject falls back to addSubProject when the lookup fails, then enables the
 * clip, selects its project and sets the canvas size it captured beforehand. Enabling and
 * disabling set the core editor's "enable" clip property to 1 or 0.
 */
package com.taobao.tixel.pibusiness.cover

import android.text.TextUtils
import com.taobao.tixel.pimarvel.marvel.MarvelBox

class CoverProjectUtils {
    companion object {


        /**
         * 查找指定名称的subProject
         */
        fun findSubProject(marvelBox: MarvelBox, projectType: String): Pair<String, String>? {
            // Only "subProject" clips are candidates; a null or empty list means no sub-project
            // exists.
            val subProjectSrcList = marvelBox.editor.getClipIdsByType("subProject")
            if (subProjectSrcList.isNullOrEmpty()) return null

            // The first clip whose "project_type" extra equals projectType wins, so later clips
            // with the same type are never returned.
            val clipId = subProjectSrcList.find {
                val type = marvelBox.editor.getClipExtra(it, "project_type")
                TextUtils.equals(type, projectType)
            }
            if (clipId != null) {
                // A matching clip without project JSON is treated as not found and yields null.
                val json = marvelBox.editor.getClipProjectIdProperty(clipId)
                if (!TextUtils.isEmpty(clipId) && !TextUtils.isEmpty(json)) {
                    return Pair(clipId, json!!)
                }
            }
            return null
        }

        /**
         * 创建SubProject
         * @return Pair(clipId, json)
         */
        fun addSubProject(marvelBox: MarvelBox, projectType: String, subJsonPath: String, duration: Long): Pair<String, String>? {

            // An empty returned id means the clip could not be added, so nothing is tagged.
            val clipId = marvelBox.editor.addSubProjectClip("", subJsonPath, 0, 0, duration)
            if (TextUtils.isEmpty(clipId)) {
                return null
            }
            // This tag is what lets findSubProject locate the clip on later calls.
            marvelBox.editor.setClipExtra(clipId, "project_type", projectType)

            val json = marvelBox.editor.getClipProjectIdProperty(clipId)
            // When the JSON is empty this returns null, but the clip stays added and tagged, so a
            // later findSubProject still sees it and also returns null.
            if (TextUtils.isEmpty(json)) {
                return null
            }

            return Pair(clipId!!, json!!)
        }

        /**
         * 保证SubProject存在
         */
        fun ensureSubProject(marvelBox: MarvelBox, projectType: String, duration: Long): Pair<String, String>? {
            // The canvas size is read before any selectProject call, so the same width and height
            // are set again after the sub-project is selected.
            val w = marvelBox.editor.getCanvasWidth()
            val h = marvelBox.editor.getCanvasHeight()

            var clipPair = findSubProject(marvelBox, projectType)

            // 查不到,则自行创建subProject
            if (clipPair == null) {
                // An empty JSON path is passed, so the new sub-project is created from no source
                // file.
                clipPair = addSubProject(marvelBox, projectType, "", duration)
            }

            // 更新为enableTrue
            if (clipPair != null) {
                var clip = clipPair.first
                // If coreEditor is null, the enable step is silently skipped, but the project is
                // still selected.
                marvelBox.editor.coreEditor?.setProperty(clip, "clip", "enable", 1)
                marvelBox.editor.selectProject(clipPair.second)
                marvelBox.editor.setCanvasSize(w, h)
            }

            return clipPair
        }

        /**
         * 应用封面编辑project
         */
        fun applyCoverEditProject(marvelBox: MarvelBox): Boolean {
            // 查找封面SubProject
            val clipPair = CoverProjectUtils.findSubProject(marvelBox, "cover_edit")

            // 找到,应用之
            if (clipPair != null) {
                // This switches the editor to the "cover_edit" project; false means none was found
                // and nothing changed.
                marvelBox.editor.selectProject(clipPair.second)
                return true
            }

            return false
        }

        /**
         * 检查封面首帧工程是否存在
         */
        fun hasCoverFirstFrame(marvelBox: MarvelBox): Boolean {
            // This repeats the lookup inline, so it returns true for a "cover_first_frame" clip
            // even when that clip has no project JSON, unlike hasSubProject.
            val subProjectSrcList = marvelBox.editor.getClipIdsByType("subProject")
            if (subProjectSrcList != null) {
                for (clip in subProjectSrcList) {
                    val type = marvelBox.editor.getClipExtra(clip, "project_type")
                    if ("cover_first_frame" == type) {
                        return true
                    }
                }
            }
            return false
        }

        /**
         * 检查Subproject是否存在
         */
        fun hasSubProject(marvelBox: MarvelBox, projectType: String): Boolean {
            // This is true only when a matching clip also has non-empty project JSON.
            val clipPair = findSubProject(marvelBox, projectType)
            if (clipPair != null) {
                return true
            }

            return false
        }

        /**
         * 开启封面子工程
         */
        fun enableSubProject(marvelBox: MarvelBox, projectType: String): Boolean {
            val clipPair = findSubProject(marvelBox, projectType)

            if (clipPair != null) {
                val clip = clipPair.first
                if (!TextUtils.isEmpty(clip)) {
                    // True is returned even when coreEditor is null and no property was set.
                    marvelBox.editor.coreEditor?.setProperty(clip, "clip", "enable", 1)
                    return true
                }
            }

            return false
        }

        /**
         * 关闭封面子工程
         */
        fun disableSubProject(marvelBox: MarvelBox, projectType: String) {
            val clipPair = findSubProject(marvelBox, projectType)

            if (clipPair != null) {
                val clip = clipPair.first
                if (!TextUtils.isEmpty(clip)) {
                    // With no return value, a caller cannot tell whether a clip was found or
                    // whether coreEditor was null.
                    marvelBox.editor.coreEditor?.setProperty(clip, "clip", "enable", 0)
                }
            }
        }
    }
}
