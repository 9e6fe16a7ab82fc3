/*
 * A list row that holds a live for its "more" footer.
 */
package com.taobao.tixel.magicwand.common.network.live

data class LiveMoreData(var live: LiveResponseData.Live? = null) : LiveBaseData()
