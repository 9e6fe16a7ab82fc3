/*
 * Carries a live id, shoot type and paging cursor, each starting at zero or empty.
 */
package com.taobao.tixel.magicwand.business.main.shootcut.combine.request

import androidx.annotation.Keep

@Keep
class ShootCutMoreVideoParams{
    var liveId:Long = 0
    var shootType: Int=0
    var nextPageToken: String =""
}
