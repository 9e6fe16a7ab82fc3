/*
 * Hosts the one-key template screen, creating its presenter through newPresenter. When an OK
 * result for request code 19 comes back, the "title" extra is handed to the presenter's
 * splitTextIntoSegments.
 */
package com.taobao.tixel.magicwand.business.onekeytemplate

import android.app.Activity
import android.content.Intent
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pifoundation.arch.BasePresenterActivity

class OneKeyTemplateActivity : BasePresenterActivity<BasePresenter2>()  {
    override fun createPresenter(): BasePresenter2 {
       return newPresenter()
    }

    protected open fun newPresenter(): OneKeyTemplatePresenter {
        return OneKeyTemplatePresenter(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val title: String?
        // 19 为返回标题的请求码
        if (requestCode == 19 && resultCode == Activity.RESULT_OK) {
            title = data?.getStringExtra("title")
            (presenter as OneKeyTemplatePresenter).splitTextIntoSegments(title)
        }
    }
}
