/*
 * Holds the page name under which the preview presenter logs clicks.
 */
@file:JvmName("ShootCutVideoPreviewPresenterKt")

package com.taobao.tixel.magicwand.business.preview.shoot

const val STAT_PAGE = "pailijian_preview"
