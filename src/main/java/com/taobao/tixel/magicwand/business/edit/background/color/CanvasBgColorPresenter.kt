/*
 * Loads background colours from a material list request when the presenter is created and passes
 * them to the colour view. On failure it shows a toast and leaves the view as it is. On success it
 * turns each material's resourceUrl into a colour int.
 */
package com.taobao.tixel.magicwand.business.edit.background.color

import android.content.Context
import android.graphics.Color
import android.view.View
import com.taobao.taopai.material.bean.MaterialListBean
import com.taobao.taopai.material.request.materiallist.IMaterialListListener
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.edit.material.MaterialRequest
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.util.ToastUtils

class CanvasBgColorPresenter(context: Context, private val callback: CanvasBgColorView.CanvasBgColorCallback?) :
    BasePresenter2(context) {

    private val materialLoader = MaterialRequest(context)
    private val view: CanvasBgColorView = CanvasBgColorView(context, callback)

    override fun getView(): View {
        return view
    }

    override fun onCreate() {
        super.onCreate()
        loadColors()
    }

    private fun loadColors() {
        materialLoader.loadMaterialList(0, 1000, 834001L, 14, object : IMaterialListListener {
            override fun onFail(code: String?, message: String?) {
                ToastUtils.toastShowOnceResId(mContext, R.string.data_load_fail)
            }

            override fun onSuccess(materialListBean: MaterialListBean?) {
                // A null bean or null model returns early, so the view keeps whatever colours it
                // already had.
                if (null == materialListBean || materialListBean.model == null) {
                    return
                }
                // The array is sized to the whole list, so entries with a null resourceUrl or
                // another length keep the value 0 at their index instead of being dropped.
                val colorArray = IntArray(materialListBean.model.size)
                materialListBean.model.forEachIndexed { index, materialDetail ->
                    materialDetail.resourceUrl?.let {
                        // keep only the trailing RRGGBB part of the color value
                        if (it.length == 10 || it.length == 8) {
                            // The last six characters become #RRGGBB, so any leading characters
                            // are discarded and the colour is fully opaque. For example, the
                            // 8-character value AAFF0000 gives #FF0000, and a 10-character value
                            // drops its first four characters.
                            colorArray[index] = Color.parseColor("#" + it.substring(it.length - 6, it.length))
                        }
                    }
                }
                view.setColorData(colorArray)
            }
        })
    }
}
