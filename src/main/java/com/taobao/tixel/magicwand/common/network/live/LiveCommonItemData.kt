/*
 * A row of the live list that holds one live video's data.
 */
package com.taobao.tixel.magicwand.common.network.live

data class LiveCommonItemData(var dataBean: LiveBean? = null) : LiveBaseData()
