/*
 * Keeps recent publish titles, newest first, in a companion-level list shared by every instance
 * and mirrored to a JSON file in the recent-storage directory. The static saveData takes the
 * current session title, moves or inserts it at the front, and rewrites the whole file. loadData
 * runs on creation and reloads that file into both this tab's mList and the shared store.
 */
package com.taobao.tixel.magicwand.business.publish.sugtitle.tab

import com.taobao.tixel.magicwand.common.storage.StoragePaths
import android.content.Context
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONException
import com.taobao.tixel.magicwand.business.base.Session
import com.taobao.tixel.magicwand.business.publish.sugtitle.SuggestTitleViewCallback
import com.taobao.tixel.util.io.FileUtil

class SuggestTitleHistoryPresenter(context: Context, tabPos: Int, mCallback: SuggestTitleViewCallback) :
  AbstractSuggestTitlePresenter(context, tabPos, mCallback) {

  companion object {
    private val titleHistoryStore: MutableList<String> = ArrayList()
    const val FILE_NAME_PUBLISH_TITLE = "recent_publish_title.json"

    val titleHistory: MutableList<String> get() = titleHistoryStore

    @JvmStatic
    fun saveData() {
      val objLabel = Session.getExtra("publish_title")

      // A missing or blank session title leaves both the store and the file untouched.
      val title = objLabel?.toString() ?: ""
      if (TextUtils.isEmpty(title)) {
        return
      }

      // A repeated title is moved to the front without changing the size, e.g. saving b into [a,
      // b, c] gives [b, a, c].
      if (titleHistoryStore.contains(title)) {
        titleHistoryStore.remove(title)
        titleHistoryStore.add(0, title)
      } else {
        // Trims the oldest entries from the end until one slot is free. With 20 stored, one is
        // dropped and the new title brings it back to 20.
        while (titleHistoryStore.size >= AbstractSuggestTitlePresenter.MAX_LEN) {
          titleHistoryStore.removeLast()
        }
        titleHistoryStore.add(0, title)
      }

      // The full list is written on every save, so the file always matches the in-memory store.
      val jsStr = JSON.toJSONString(titleHistoryStore)
      FileUtil.saveToFile(
        StoragePaths.getRecentDir() + FILE_NAME_PUBLISH_TITLE,
        jsStr
      )
    }
  }

  override fun onCreate() {
    super.onCreate()
  }

  override fun onEnterScope() {
    super.onEnterScope()
  }

  override fun onExitScope() {
    super.onExitScope()
  }

  override fun onDestroy() {
    super.onDestroy()
  }

  override fun loadData() {
    mList.clear()
    // The shared store is cleared before reading, so a missing or unparsable file leaves it empty.
    titleHistory.clear()
    val jsStr =
      FileUtil.readFromFile(StoragePaths.getRecentDir() + FILE_NAME_PUBLISH_TITLE)
    var result: MutableList<String>? = null
    try {
      if (!TextUtils.isEmpty(jsStr)) {
        result = JSON.parseArray(jsStr, String::class.java)
      }
    } catch (ignore: JSONException) {  }
    if (result != null) {
      mList.addAll(result)
      titleHistory.addAll(result)
      notifyDataChanged()
    }
  }
}
