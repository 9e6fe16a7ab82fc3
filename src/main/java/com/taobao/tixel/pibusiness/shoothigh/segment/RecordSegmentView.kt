/*
 * A FrameLayout whose addBottomAlignedView adds a wrap-content child with a 20dp bottom margin and
 * no gravity, so placement follows FrameLayout's default.
 */
package com.taobao.tixel.pibusiness.shoothigh.segment

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.taobao.tixel.pifoundation.util.style.UiStyles

class RecordSegmentView constructor(context: Context) : FrameLayout(context){

    fun addBottomAlignedView(v:View){
        var lp= LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT)
        lp.bottomMargin=UiStyles.dp20
        addView(v,lp)
    }

}
