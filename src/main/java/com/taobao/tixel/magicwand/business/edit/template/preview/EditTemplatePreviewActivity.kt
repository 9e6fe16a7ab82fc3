/*
 * Hosts the template preview screen: it builds an EditTemplatePreviewPresenter as its presenter
 * and hands media picked on another screen back to that presenter when a result arrives.
 */
package com.taobao.tixel.magicwand.business.edit.template.preview

import android.content.Intent
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pifoundation.arch.BasePresenterActivity

class EditTemplatePreviewActivity : BasePresenterActivity<BasePresenter2>() {
    override fun createPresenter(): BasePresenter2? {
        return createPresenter5()
    }

    protected fun createPresenter5(): EditTemplatePreviewPresenter? {
        return EditTemplatePreviewPresenter(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Only a request code 2 result with RESULT_OK, data and both extras reaches updateClips;
        // any other result is ignored.
        if (requestCode == 2 && resultCode == RESULT_OK && intent != null) {
            val paths: MutableList<String>? = intent.getStringArrayListExtra("paths")
            val durations = intent.getLongArrayExtra("durations")
            if (paths != null && durations != null) {
                (this.presenter as EditTemplatePreviewPresenter).updateClips(paths, durations)
            }
        }
    }
}
