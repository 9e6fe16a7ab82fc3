/*
 * Lets the user pick a speech voice, previews it, and hands the result to a caller. Picking a
 * voice clears ttsResult and starts a single synthesis. Its WordTTSResultCallback later stores the
 * first result back into ttsResult. resolveTts then gives that stored result to the caller, or,
 * when TtsVoices.isApplyAll is set, passes the selected voice to synthesizeWords.
 */
package com.taobao.tixel.magicwand.business.edit.word.tts

import android.content.Context
import android.view.View
import com.taobao.tixel.magicwand.business.edit.model.operation.TrackOperatorManager
import com.taobao.tixel.magicwand.business.edit.tts.EditorTTSRecyclerAdapter
import com.taobao.tixel.magicwand.business.edit.tts.TtsItem
import com.taobao.tixel.magicwand.business.edit.tts.TtsManager
import com.taobao.tixel.magicwand.business.edit.tts.TtsVoices
import com.taobao.tixel.pifoundation.arch.BasePresenter2

/**
 * Presenter
 * <br>
 */
class WordTTSPresenter(context: Context,private val mOperatorManager:TrackOperatorManager) : BasePresenter2(context), EditorTTSRecyclerAdapter.ItemClickListener {

    /**
     * The list is a copy of the shared voice list with a type-0 item inserted at index 0, which
     * onItemSelected treats as "no voice".
     */
    private val ttsList = ArrayList<TtsItem>().apply { this.addAll(TtsVoices.voices); this.add(0,TtsItem(0,null,null)) }
    private val adapter = EditorTTSRecyclerAdapter(ttsList,this);
    private val ttsView = WordTTSView(context,adapter)
    private var ttsHelper = TtsManager(context,mOperatorManager);
    internal var ttsResult:TTSResultBean? = null;

    override fun onItemSelected(bean: TtsItem) {
        adapter.setSelectedItem(bean);
        // The type-0 entry clears the result and releases the manager, so a following resolveTts
        // fails.
        if (bean.type == 0){
            ttsResult = null;
            ttsHelper.release();
        }else{
            // The previous voice's result is cleared here; the new preview result arrives later
            // through WordTTSResultCallback.
            ttsResult = null;
            ttsHelper.synthesizeSingle(bean,true,WordTTSResultCallback(this));
        }
    }

    fun resolveTts(ttsCallback: TtsManager.TtsCallback){
        val ttsResultBean = ttsResult;
        val selectedItem = adapter.getSelectedItem();
        // Fails while no preview result has arrived or nothing is selected, even when apply-all is
        // on.
        if (ttsResultBean==null || selectedItem==null){
            ttsCallback.onFailed();
        }else{
            if (TtsVoices.isApplyAll){
                ttsHelper.synthesizeWords(selectedItem,ttsCallback);
            }else{
                // Without apply-all, the caller gets only the stored preview result, in a one-item
                // list.
                ttsCallback.onSuccess(listOf(ttsResultBean));
            }
        }
    }

    fun getTtsResult(): TTSResultBean? {
        return ttsResult
    }

    override fun getView(): View = ttsView
}
