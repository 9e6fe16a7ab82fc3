/*
 * Defines numeric action ids for the shooting panels, grouped by hundreds (beauty 1–4, adjustment
 * 100s, anti-banding 200s, ratio 300s), and the item list that each panel shows. Each list is
 * built once in the companion object and exposed as List<ShootData>. Every caller gets the same
 * backing instance and the same ShootData objects.
 */
package com.taobao.tixel.magicwand.business.shoot.common

import com.taobao.tixel.magicwand.R

class ShootConst {
    companion object {
        const val ACTION_THIN_FACE = 1
        const val ACTION_CUT_FACE = 2
        const val ACTION_SKIN_BUFFING = 3
        const val ACTION_BIG_EYE = 4
        /**
         * Four beauty items in display order; only thin face is created with isSelected set.
         */
        private val BEAUTY_ACTION_LIST_INIT = mutableListOf<ShootData>().apply {
            add(
                ShootData(
                    ACTION_THIN_FACE,
                    R.drawable.ic_shoot_thin_face,
                    R.string.beauty_thin_face,
                    isSelected = true,
                )
            )
            add(
                ShootData(
                    ACTION_CUT_FACE, R.drawable.ic_shoot_cut_face, R.string.beauty_cut_face
                )
            )
            add(
                ShootData(
                    ACTION_SKIN_BUFFING, R.drawable.ic_shoot_skin, R.string.beauty_smooth
                )
            )
            add(
                ShootData(
                    ACTION_BIG_EYE, R.drawable.ic_shoot_big_eye, R.string.beauty_big_eye
                )
            )
        }
        /**
         * The getter returns the same backing list each time, not a copy.
         */
        val BEAUTY_ACTION_LIST: List<ShootData>
            get() = BEAUTY_ACTION_LIST_INIT

        /**
         * Values ending in 00 mark a group and have no list entry; the group's items are the base
         * plus 1 and up.
         */
        const val ACTION_ADJUST_BASE = 100
        const val ACTION_AWB = 101
        const val ACTION_ZOOM = 102
        const val ACTION_AE = 103
        const val ACTION_HIGHPASS = 104
        /**
         * This panel lists only zoom, created selected, and exposure, which is adjustable, shows
         * its value and starts at 50.
         */
        private val ADJUST_ACTION_LIST_INIT = mutableListOf<ShootData>().apply {
            add(
                ShootData(
                    ACTION_ZOOM,
                    R.drawable.ic_shoot_scale,
                    R.string.scale,
                    isSelected = true,
                )
            )
            add(
                ShootData(
                    ACTION_AE,
                    R.drawable.ic_shoot_exposure,
                    R.string.exposure,
                    isShowValue = true,
                    isAdjust = true,
                    currentValue = 50,
                )
            )
        }
        val ADJUST_ACTION_LIST: List<ShootData>
            get() = ADJUST_ACTION_LIST_INIT

        const val ACTION_ANTIBANDING_BASE = 200
        const val ACTION_ANTIBANDING_OFF = 201
        const val ACTION_ANTIBANDING_50HZ = 202
        const val ACTION_ANTIBANDING_60HZ = 203
        const val ACTION_ANTIBANDING_AUTO = 204
        /**
         * Display order is off, auto, 50 Hz, 60 Hz, which is not the id order, so a position does
         * not map to an id by arithmetic: auto sits at index 1 but has id 204.
         */
        private val ANTIBANDING_ACTION_LIST_INIT = mutableListOf<ShootData>().apply {
            add(
                ShootData(
                    ACTION_ANTIBANDING_OFF, R.drawable.ic_forbidden, R.string.close
                )
            )
            add(
                ShootData(
                    ACTION_ANTIBANDING_AUTO,
                    R.drawable.ic_shoot_antibanding_auto, R.string.auto
                )
            )
            add(
                ShootData(
                    ACTION_ANTIBANDING_50HZ,
                    R.drawable.ic_shoot_antibanding_50hz, R.string.shoot_50hz
                )
            )
            add(
                ShootData(
                    ACTION_ANTIBANDING_60HZ,
                    R.drawable.ic_shoot_antibanding_60hz, R.string.shoot_60hz
                )
            )
        }
        /**
         * Unlike the other lists, this one is a public var and can be replaced from outside; until
         * then it is the backing list itself.
         */
        var ANTIBANDING_ACTION_LIST: List<ShootData> = ANTIBANDING_ACTION_LIST_INIT

        const val ACTION_RATIO_BASE = 300
        const val ACTION_RATIO_9_16 = 301
        const val ACTION_RATIO_3_4 = 302
        const val ACTION_RATIO_1_1 = 303
        const val ACTION_RATIO_16_9 = 304
        /**
         * Three items, 9:16, 3:4 and 1:1, with none created as selected; here an item's id is its
         * index plus 301.
         */
        private val RATIO_ACTION_LIST_INIT = mutableListOf<ShootData>().apply {
            add(
                ShootData(
                    ACTION_RATIO_9_16, R.drawable.ratio_9_16, R.string.ratio_9_16
                )
            )
            add(
                ShootData(
                    ACTION_RATIO_3_4, R.drawable.ratio_3_4, R.string.ratio_3_4
                )
            )
            add(
                ShootData(
                    ACTION_RATIO_1_1, R.drawable.ratio_1_1, R.string.ratio_1_1
                )
            )
        }
        val RATIO_ACTION_LIST: List<ShootData>
            get() = RATIO_ACTION_LIST_INIT
    }
}
