/*
 * Keeps an in-memory list of public drafts that is read from a draft_list JSON file in the public
 * draft directory, and answers lookups by video id or draft id. Loading runs as a background task.
 * A login broadcast clears the list and reloads it, while a logout only clears it. A generation
 * counter is bumped under the same lock as each clear, so a task queued before a login change
 * throws its results away. Lookups see an empty list until a load has finished.
 */
package com.taobao.tixel.magicwand.business.edittwice

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log

import com.alibaba.fastjson.JSON
import com.taobao.login4android.Login
import com.taobao.login4android.broadcast.LoginAction
import com.taobao.login4android.broadcast.LoginBroadcastHelper
import com.taobao.tixel.magicwand.base.MagicWandApplication
import com.taobao.tixel.magicwand.base.tagOf
import com.taobao.tixel.magicwand.common.storage.StoragePaths
import com.taobao.tixel.util.file.FileUtils2
import com.taobao.tixel.util.thread.ThreadUtils

import java.io.File

class PublicDraftManager private constructor() {
    private val mContext: Context = MagicWandApplication.getContext()

    /**
     * Also serves as the lock for list access and for every change to loadGeneration.
     */
    private val drafts: ArrayList<PublicDraftBean> = arrayListOf() // 存储从本地读取到的草稿

    /**
     * Bumped on each login or logout; a LoadDraftsTask keeps the value it saw when it was created
     * and fills the list only if the value still matches.
     */
    private var loadGeneration = 0

    private val loginReceiver = LoginReceiver()
    fun loadDrafts() {
        ThreadUtils.execute(LoadDraftsTask(this))
    }

    /**
     * A null or empty id returns false without scanning. In findByVideoId, by contrast, a null id
     * matches a draft whose videoId is null.
     */
    fun containsVideoId(videoId: String?): Boolean {
        if (TextUtils.isEmpty(videoId)) {
            return false
        }

        return synchronized(drafts) {
            drafts.any {
                TextUtils.equals(it.videoId, videoId)
            }
        }
    }

    private fun buildDraftListPath(): String {
        return StoragePaths.getPublicDraftDir(MagicWandApplication.getContext()) + File.separator + "draft_list"
    }

    /**
     * Joins the public draft directory string, videoId and marvel.json; a null videoId is written
     * as the text null.
     */
    fun getMarvelJsonPath(videoId: String?): String {
        return StoragePaths.getPublicDraftDir(mContext) + videoId + File.separator + "marvel.json"
    }


    fun findByDraftId(draftId: String?): PublicDraftBean? {
        return synchronized(drafts) {
            drafts.firstOrNull {
                TextUtils.equals(it.draftId, draftId)
            }
        }
    }

    fun findByVideoId(videoId: String?): PublicDraftBean? {
        return synchronized(drafts) {
            drafts.firstOrNull {
                TextUtils.equals(it.videoId, videoId)
            }
        }
    }

    private class LoadDraftsTask(private val draftManager: PublicDraftManager) : Runnable {
        /**
         * Read when loadDrafts creates the task, not when it runs, so a login or logout in between
         * makes this run drop its results.
         */
        private val generation = draftManager.loadGeneration
        override fun run() {
            val publicDraftPath = StoragePaths.getPublicDraftDir(MagicWandApplication.getContext())
            val file = File(publicDraftPath)
            // A missing directory means nothing was saved yet, so it is created and the list is
            // left as it is.
            if (!file.exists()) {
                file.mkdirs()
                return
            }

            val text = FileUtils2.readFromFile(draftManager.buildDraftListPath())
            if (!TextUtils.isEmpty(text)) {
                var list: List<PublicDraftBean>?
                try {
                    // Malformed JSON and a null parse result both become an empty list, so a
                    // corrupt file loads no drafts instead of throwing on the worker thread.
                    list = JSON.parseArray(text, PublicDraftBean::class.java)
                } catch (ignored: Exception) {
                    list = emptyList()
                }

                if (list == null) {
                    list = emptyList()
                }

                synchronized(draftManager.drafts) {
                    if (generation == draftManager.loadGeneration) {
                        // createTime is in milliseconds and 2592000 seconds is 30 days. A draft
                        // made 31 days ago (2678400 s) is skipped, and one made 29 days ago is
                        // added.
                        for (publicDraftBean in list) {
                            // 草稿列表的缓存也就缓存30天，30天后，数据不再填充
                            if (((System.currentTimeMillis() - publicDraftBean.createTime) / 1000) < 2592000) {
                                draftManager.drafts.add(publicDraftBean)
                            }
                        }
                    }
                    Log.i(tagOf(draftManager), "public drafts list size = " + draftManager.drafts.size)
                }
            } else {
                Log.e(tagOf(draftManager), "public drafts fail , empty " + draftManager.drafts.size)
            }
        }
    }

    private object InstanceHolder {
        val INSTANCE = PublicDraftManager()
    }

    companion object {
        val instance: PublicDraftManager = InstanceHolder.INSTANCE
    }

    /**
     * Runs after the property initializers above, so drafts and loginReceiver exist before
     * registration and the first load. Without a valid session the list stays empty until a login
     * broadcast arrives.
     */
    init {
        LoginBroadcastHelper.registerLoginReceiver(MagicWandApplication.getContext(), loginReceiver)
        if (Login.checkSessionValid()) {
            loadDrafts()
        }
    }

    private inner class LoginReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            // A null action, or one that is not a LoginAction name, throws here; any action other
            // than the two below is ignored.
            val loginAction = LoginAction.valueOf(action!!)
            if (loginAction === LoginAction.NOTIFY_LOGIN_SUCCESS) {
                synchronized(drafts) {
                    // Clearing and bumping under the lock, before loadDrafts captures the new
                    // generation, stops a task from the earlier session from adding its drafts.
                    loadGeneration++
                    drafts.clear()
                }
                loadDrafts()
            } else if (loginAction === LoginAction.NOTIFY_LOGOUT) {
                synchronized(drafts) {
                    loadGeneration++
                    drafts.clear()
                }
            }
        }
    }
}
