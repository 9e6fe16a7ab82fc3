/*
 * Shows a QpChartView as the page's whole content and colors the status bar with what
 * UiHelper.adaptHeight returns for white.
 */
package com.taobao.tixel.pibusiness.testentry

import android.graphics.Color
import android.os.Bundle
import com.taobao.tixel.pifoundation.arch.BaseActivity
import com.taobao.tixel.pifoundation.adapter.UiHelper

class QinpaiChartActivity : BaseActivity() {

    companion object {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(QpChartView(this))
    }


    override fun getStatusBarColor(): Int {
        return UiHelper.adaptHeight(Color.WHITE)
    }

}
