/*
 * Owns a five-column grid of creator entry shortcuts. The constructor reads entry definitions from
 * a bundled JSON asset and keeps at most five. It replaces any "draft" entry with a DraftEntryData
 * that carries the current draft count, and it registers one binder per data class. onCreate hands
 * the list to the adapter and registers two broadcast receivers, which onDestroy unregisters.
 * Draft-save broadcasts refresh the count, and login or logout broadcasts rerun the
 * script-generation check.
 */
package com.taobao.tixel.magicwand.business.mainpage.creator.entrys

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.taobao.login4android.broadcast.LoginAction
import com.taobao.login4android.broadcast.LoginBroadcastHelper
import com.taobao.tixel.pibusiness.common.navigation.Navigator
import com.taobao.tixel.pibusiness.scriptgen.ScriptGenStore
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pimarvel.draft.DraftManager
import com.taobao.tixel.util.file.AssetUtils
import me.drakeet.multitype.MultiTypeAdapter

class EntrysPresenter(context: Context) : BasePresenter2(context) {

  private val recyclerView: RecyclerView

  /**
   * This is both the grid's column count and the limit on how many asset entries are kept.
   */
  private val spanCount = 5

  /**
   * Shared with the binders; the adapter receives this list only in onCreate.
   */
  internal val entries = mutableListOf<EntryData>()

  private val loginReceiver = LoginReceiver()

  private val draftSaveReceiver = DraftSaveReceiver()

  internal val adapter = MultiTypeAdapter()

  init {

    recyclerView = RecyclerView(context)

    recyclerView.layoutManager = GridLayoutManager(context, spanCount)
    recyclerView.adapter = adapter

    // If the asset parses to null, entries stays empty and the grid shows nothing.
    val str = AssetUtils.readAssetAsString(context, "createEntrys/entrys.json")
    val entrys = JSON.parseArray(str, EntryData::class.java)
    if (entrys != null) {
      // For example, with seven asset entries i reaches 5 after the fifth one and the loop breaks,
      // so only entries 0 to 4 are kept.
      var i = 0
      for (data in entrys) {
        if (i < spanCount) {
          // The draft entry gets the draft count as it is now; DraftSaveReceiver updates it later.
          if (data.type == "draft") {
            val draftEntryData = DraftEntryData()

            draftEntryData.type = data.type
            draftEntryData.num = DraftManager.getInstance().draftCount
            draftEntryData.actionUrl = data.actionUrl
            draftEntryData.name = data.name
            draftEntryData.newFlag = data.newFlag

            entries.add(draftEntryData)
          } else {
            entries.add(data)
          }
        } else {
          break
        }
        i += 1
      }
    }
    checkScriptGenEntry()

    // DraftEntryData items are registered to the draft binder and plain EntryData items to the
    // normal binder.
    adapter.register(DraftEntryData::class.java, DraftEntryItemBinder(this))
    adapter.register(EntryData::class.java, NormalEntryItemBinder(this))

  }

  private fun checkScriptGenEntry() {
    ScriptGenStore.checkEnable(CheckScriptGenEntryCallback(this))
  }

  fun openEntry(position : Int) {
    // Positions at or past the end of entries are ignored; the item is then read from
    // adapter.items, which onCreate set to this same list.
    if (position >= entries.size) {
      return;
    }

    // Entries without an actionUrl do nothing when clicked.
    val entry = adapter.items[position] as EntryData
    entry.actionUrl?.let {
      Navigator.openUrl(mContext, it)
    }
  }

  override fun onEnterScope() {
    super.onEnterScope()
  }

  override fun onExitScope() {
    super.onExitScope()
  }

  override fun getView(): View {
    return recyclerView
  }

  override fun onCreate() {
    super.onCreate()

    // The adapter gets this same list, so later in-place changes such as the draft count show
    // after notifyDataSetChanged.
    adapter.setItems(entries)
    adapter.notifyDataSetChanged()

    LoginBroadcastHelper.registerLoginReceiver(mContext, loginReceiver)

    // Registered here and unregistered in onDestroy, so both receivers are active only between
    // those two calls.
    LocalBroadcastManager.getInstance(mContext).registerReceiver(draftSaveReceiver, IntentFilter("qpSaveDraftSuccess"))
  }

  override fun onDestroy() {
    super.onDestroy()
    LoginBroadcastHelper.unregisterLoginReceiver(mContext, loginReceiver)

    LocalBroadcastManager.getInstance(mContext).unregisterReceiver(draftSaveReceiver)
  }


  private inner class DraftSaveReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
      if ("qpSaveDraftSuccess" == intent.action) {
        // Only the first DraftEntryData is updated; if there is none, the adapter is still
        // refreshed.
        val had = entries.firstOrNull{it is DraftEntryData}
        if (had != null) {
          (had as DraftEntryData).num = DraftManager.getInstance().draftCount
        }
        adapter.notifyDataSetChanged()
      }
    }
  }

  private inner class LoginReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
      val action = intent.action;
      // The action must be the name of a LoginAction constant, because valueOf throws otherwise.
      when(LoginAction.valueOf(action!!)) {
        // Only login success and logout trigger the check; every other login action is ignored.
        LoginAction.NOTIFY_LOGIN_SUCCESS -> {
          checkScriptGenEntry()
        }
        LoginAction.NOTIFY_LOGOUT -> {
          checkScriptGenEntry()
        }
        else -> {
        }
      }

    }
  }


}
