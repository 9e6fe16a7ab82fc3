/*
 * Holds the option lists that the shooting panels show, as shared lists in a companion object.
 * Each getter returns the list object itself, so any change to that list or its items is seen by
 * every caller. The antibanding list alone can be swapped by updateAntibandingItems(), and
 * references handed out before the swap still point at the old list.
 */
package com.taobao.tixel.magicwand.business.shoot.common

import com.taobao.tixel.magicwand.R

class AdjustItems {
    companion object {

        /**
         * The first element of the beauty and adjust lists starts selected; the antibanding and
         * ratio lists start with none selected.
         */
        val beautyList = mutableListOf<ShootData>().apply {
            add(ShootData(1, R.drawable.ic_shoot_thin_face, R.string.beauty_thin_face, isSelected = true))
            add(ShootData(2, R.drawable.ic_shoot_cut_face, R.string.beauty_cut_face))
            add(ShootData(3, R.drawable.ic_shoot_skin, R.string.beauty_smooth))
            add(ShootData(4, R.drawable.ic_shoot_big_eye, R.string.beauty_big_eye))
        }

        val adjustList = mutableListOf<ShootData>().apply {
            add(ShootData(102, R.drawable.ic_shoot_scale, R.string.scale, isSelected = true))
            add(ShootData(103, R.drawable.ic_shoot_exposure, R.string.exposure, true, isDynamicSeekBar = true, progress = 50))
        }

        var antibandingList = mutableListOf<ShootData>().apply {
            add(ShootData(201, R.drawable.ic_forbidden, R.string.close))
            add(ShootData(204, R.drawable.ic_shoot_antibanding_auto, R.string.auto))
            add(ShootData(202, R.drawable.ic_shoot_antibanding_50hz, R.string.shoot_50hz))
            add(ShootData(203, R.drawable.ic_shoot_antibanding_60hz, R.string.shoot_60hz))
        }

        val ratioList = mutableListOf<ShootData>().apply {
            add(ShootData(301, R.drawable.ratio_9_16, R.string.ratio_9_16))
            add(ShootData(302, R.drawable.ratio_3_4, R.string.ratio_3_4))
            add(ShootData(303, R.drawable.ratio_1_1, R.string.ratio_1_1))
        }

        fun beautyItemList(): List<ShootData> = beautyList

        fun adjustItemList(): List<ShootData> = adjustList

        fun antibandingItemList(): List<ShootData> = antibandingList

        fun ratioItemList(): List<ShootData> = ratioList

        /**
         * Narrows the antibanding choices to the modes the camera supports.
         */
        fun updateAntibandingItems(items: List<ShootData>) {
            // The items are copied into a new list, so later changes to the caller's list do not
            // reach this one.
            antibandingList = items.toMutableList()
        }

        /**
         * The beauty items, the ones the beauty dialog shows.
         */
        @JvmStatic
        fun getItems(): List<ShootData> = beautyList
    }
}
