/*
 * Merges IShootLimit and OnItemViewCallback<T> into one interface, adding no members of its own.
 */
package com.taobao.tixel.magicwand.business.select.base.segment.videosegment

import com.taobao.tixel.magicwand.business.select.base.segment.OnItemViewCallback

interface OnVideoSegmentCallback<T> : IShootLimit, OnItemViewCallback<T>
