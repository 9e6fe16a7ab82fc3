/*
 * Hosts the one-key template screen: the base activity gets its presenter from buildPresenter and
 * a black status-bar color, and a successful result from the page opened with request code 19
 * passes its returned title to the presenter's replaceTexts.
 */
package com.taobao.tixel.pibusiness.onekeytemplate

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import com.taobao.tixel.pibusiness.common.base.BaseBusinessActivity
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pifoundation.adapter.UiHelper

class OneKeyTemplateActivity : BaseBusinessActivity() {

    override fun createPresenter(): BasePresenter2 {
        return buildPresenter()
    }

    protected fun buildPresenter(): OneKeyTemplatePresenter {
        return OneKeyTemplatePresenter(this)
    }

    override fun getStatusBarColor(): Int {
        return UiHelper.adjustColor(Color.BLACK)
    }

    protected override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Apply the title returned by the page started with request code 19
        if (requestCode == 19) {
            if (resultCode == Activity.RESULT_OK) {
                // With no result intent, subject is null and replaceTexts still runs with null.
                val subject = data?.getStringExtra("title")
                (presenter as OneKeyTemplatePresenter).replaceTexts(subject)
            }
        }
    }
}
