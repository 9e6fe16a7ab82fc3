/*
 * Wraps a ShootHighPresenter in a fragment. newInstance stores the config and listener,
 * onCreateView builds the presenter from them and returns its view, and onDestroy tears it down.
 * The presenter exists only if onCreateView ran with a non-null container.
 */
package com.taobao.tixel.pibusiness.shoothigh

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.taobao.tixel.pibusiness.shoothigh.a.RecordConfig
import com.taobao.tixel.pibusiness.shoothigh.record.RecordListener

open class RecordFragment : Fragment() {

    /**
     * Assigned by newInstance, before onCreateView runs.
     */
    private lateinit var recordConfig: RecordConfig

    private var recordListener: RecordListener? = null

    private var recordPresenter: ShootHighPresenter? = null

    companion object {
        fun newInstance(recordConfig: RecordConfig, recordListener: RecordListener?): RecordFragment =
            RecordFragment().also {
                // Fields are set directly, not through fragment arguments, so instances must come
                // from newInstance for recordConfig to be assigned when onCreateView reads it.
                it.recordConfig = recordConfig
                it.recordListener = recordListener
            }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With no container, no presenter is built and null is returned, so onDestroy's safe call
        // then skips performDestroy.
        container?.let {
            // performCreate runs inside apply, before the presenter's view is read on the next
            // line.
            recordPresenter = ShootHighPresenter(it.context, recordConfig.createType, 0L, recordConfig.defaultRatio, recordListener).apply {
                performCreate()
            }
            return recordPresenter?.view
        }
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        recordPresenter?.performDestroy()
    }
}
