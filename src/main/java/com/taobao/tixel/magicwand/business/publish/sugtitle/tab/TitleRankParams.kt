/*
 * Request parameter object for the title-rank call, holding the item id.
 */
package com.taobao.tixel.magicwand.business.publish.sugtitle.tab

import androidx.annotation.Keep

@Keep
class TitleRankParams {
    var itemId: String = ""
}
