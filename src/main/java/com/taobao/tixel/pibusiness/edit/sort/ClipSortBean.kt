/*
 * Pairs one clip's id with its thumbnail frame for the sort list.
 */
package com.taobao.tixel.pibusiness.edit.sort

import com.taobao.tixel.pimarvel.thumbnail.Frame

class ClipSortBean(val clipId: String, val thumb: Frame)
