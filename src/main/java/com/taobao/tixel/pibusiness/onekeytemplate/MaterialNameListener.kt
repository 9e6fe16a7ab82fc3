package com.taobao.tixel.pibusiness.onekeytemplate

import com.taobao.taopai.material.bean.MaterialListBean
import com.taobao.taopai.material.request.materiallist.IMaterialListListener

/**
 * Names are appended to whatever sampleTexts already holds, so a repeated success adds duplicates. A
 * failure leaves the list untouched.
 */
class MaterialNameListener(private val presenter: OneKeyTemplatePresenter) : IMaterialListListener {
    override fun onSuccess(materialListBean: MaterialListBean?) {
        materialListBean?.let {
            it.model?.let { list ->
                for (model in list) {
                    presenter.sampleTexts.add(model.name)
                }
            }
        }

        // Sorting is skipped for zero or one entries.
        if(presenter.sampleTexts.size > 1){
            presenter.sampleTexts.sortWith(LengthComparator())
        }
    }

    override fun onFail(errorCode: String?, info: String?) {
    }
}
