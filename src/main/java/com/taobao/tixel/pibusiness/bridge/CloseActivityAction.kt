/*
 * Sets the project from-type to 1 and finishes the context, which must be an Activity or the cast
 * throws.
 */
package com.taobao.tixel.pibusiness.bridge

import android.app.Activity
import android.content.Context
import com.taobao.tixel.pibusiness.common.utils.ProjectParams
import com.taobao.tixel.pifoundation.ui.Initializable

class CloseActivityAction() : Initializable {

    override fun initialize(context: Context) {
        ProjectParams.setFromType(1)
        (context as Activity).finish()
    }

}
