/*
 * Shows recently published titles read from a JSON file in the recent directory, and keeps
 * companion-level histories of titles and descriptions. loadData refills both the adapter's items
 * and the shared titleHistory from the file. saveData prepends the session's current title and
 * description to the in-memory histories, caps each at 20 entries and writes them back to their
 * files. Because the histories live in the companion object, every instance shares them.
 */
package com.taobao.tixel.pibusiness.publish.sugtitle.tab

import android.content.Context
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONException
import com.taobao.tixel.pibusiness.publish.sugtitle.PublishTitleCallback
import com.taobao.tixel.pifoundation.arch.QPSession
import com.taobao.tixel.pifoundation.util.file.FileUtil2
import com.taobao.tixel.pimarvel.util.PathUtil

class HistoryTitleView(context: Context, type: Int, callback: PublishTitleCallback) : SuggestTitleView(context, type, callback) {

    override fun onEnterScope() {
        super.onEnterScope()
    }

    override fun onExitScope() {
        super.onExitScope()
    }

    override fun loadData() {
        // Both lists are cleared first, so repeated loads do not duplicate entries.
        items.clear()
        titleHistory.clear()
        val content = FileUtil2.readFromFile(PathUtil.getRecentDir() + "recent_publish_title.json")
        var recentPusblish: List<String>? = null
        // Empty content skips parsing, and malformed JSON is swallowed; either way both lists stay
        // empty.
        try {
            if (!TextUtils.isEmpty(content)) {
                recentPusblish = JSON.parseArray(content, String::class.java)
            }
        } catch (ignore: JSONException) {
        }

        // refreshVisibility only runs when parsing produced a list.
        if (recentPusblish != null) {
            items.addAll(recentPusblish)
            titleHistory.addAll(recentPusblish)
            refreshVisibility()
        }
    }

    override fun onCreate() {
        super.onCreate()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        private val titleHistory: MutableList<String> = ArrayList()

        private val descHistory: MutableList<String> = ArrayList()

        /**
         * Moves an existing title to the front. For a new title it first trims from the end down
         * to 19 entries, so the list holds at most 20 after insertion; with 20 entries, the last
         * one is dropped and the new title goes in at index 0.
         */
        private fun saveTitle() {
            val title = QPSession.getExtra("publish_title")?.toString() ?:""
            if (TextUtils.isEmpty(title)) {
                return
            }
            val titles = getTitles()
            if (titles.contains(title)) {
                titles.remove(title)
            } else {
                while (titles.size >= 20) {
                    titles.removeLast()
                }
            }
            titles.add(0, title)
            FileUtil2.saveToFile(PathUtil.getRecentDir() + "recent_publish_title.json", JSON.toJSONString(titles))
        }

        /**
         * Same move-to-front rule and 20-entry cap as saveTitle, applied to descHistory and its
         * own file.
         */
        private fun saveDesc() {
            val desc = QPSession.getExtra("publish_desc")?.toString() ?:""
            if (TextUtils.isEmpty(desc)) {
                return
            }
            val descs = getDescs()
            if (descs.contains(desc)) {
                descs.remove(desc)
            } else {
                while (descs.size >= 20) {
                    descs.removeLast()
                }
            }
            descs.add(0, desc)
            FileUtil2.saveToFile(PathUtil.getRecentDir() + "recent_publish_desc.json", JSON.toJSONString(descs))
        }

        /**
         * Returns the live shared list rather than a copy, so changes made by callers alter the
         * history.
         */
        fun getTitles(): MutableList<String> {
            return titleHistory
        }

        fun getDescs(): MutableList<String> {
            return descHistory
        }

        /**
         * Saves the title first and then the description; each is skipped on its own when its
         * session value is empty.
         */
        fun saveData() {
            saveTitle()
            saveDesc()
        }
    }
}
