/*
 * Shows a horizontal list of voice items and turns a tap into speech. The adapter reports each tap
 * through onItemSelected. That method passes the choice to the classify callback, marks it as
 * selected, and asks TTSManager to synthesize the selected text clip with that voice. The adapter
 * gets its data only in onCreate. onDestroy releases the manager's player and loading dialog.
 */
package com.taobao.tixel.pibusiness.edit.tts

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder

class EditorTTSView(context: Context,
                    private val mList: List<MaterialDetail>,
                    private val baseEnv: EditorModelHolder,
                    private val ttsHandler: TTSManager,
                    private val callback: TTSClassifyView.OnTTSClassifyViewCallback) : BasePresenter2(context), EditorTTSAdapter.TtsItemSelectListener {
    private val recyclerView : RecyclerView
    private val adapter : EditorTTSAdapter
    init {
        recyclerView = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            // The anonymous decoration overrides nothing, so it adds no offsets and draws nothing.
            addItemDecoration(object : RecyclerView.ItemDecoration() {})
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }
        adapter  = EditorTTSAdapter(this)
    }
    fun resetSelection() {
        adapter.clearSelection()
    }
    fun getSelectedDetail() = adapter.getSelectedDetail()
    override fun getView(): View {
        return recyclerView
    }

    override fun onCreate() {
        super.onCreate()
        adapter.setData(mList)
        recyclerView.adapter = adapter
    }

    override fun onDestroy() {
        super.onDestroy()
        ttsHandler.release()
    }

    /**
     * 点亮选中态
     */
    override fun onItemSelected(detail: MaterialDetail?) {
        callback.onItemSelected(detail)
        adapter.setSelectedName(detail?.name)
        // The detail's name and extend are passed as they are, even when the detail is null.
        ttsHandler.generateTTS(TtsVoice(3, detail?.name, detail?.extend))
    }
}
