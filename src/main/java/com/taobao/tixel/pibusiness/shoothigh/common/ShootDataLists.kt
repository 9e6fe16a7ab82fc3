/*
 * Defines fixed item sets for four panels as mutable ShootData lists in a companion object, so all
 * callers in the process share the same instances. Arguments are positional: action, image
 * resource, text resource, supportAuto, isAuto, progress and isSelected. Each id is drawn from the
 * ShootData counter as the item is built. Because the lists and items are mutable, a change made
 * by one caller, such as the progress written by ParamCallback, is seen by every other caller.
 */
package com.taobao.tixel.pibusiness.shoothigh.common

/**
 * The class has no members of its own, and all of its data lives in the companion.
 */
class ShootDataLists {
    /**
     * These are built on first use of ShootDataLists, when the class is initialized. The ids of
     * all fourteen items are drawn at that moment, in declaration order.
     */
    companion object {
        /**
         * Actions 1 to 4 start at progress 0 with no auto support, and only the first starts
         * selected. ParamCallback.onItemSelected rewrites progress here from the camera's face
         * values. For action 3 it stores twice the 0–100 value to fit that item's 0–200 seek
         * range, so 0.4 becomes 80.
         */
        val beautyItems: MutableList<com.taobao.tixel.pibusiness.shoothigh.common.ShootData> =
            ArrayList(
                mutableListOf<com.taobao.tixel.pibusiness.shoothigh.common.ShootData>(
                    com.taobao.tixel.pibusiness.shoothigh.common.ShootData(
                        1,
                        com.taobao.tixel.pibusiness.AppResources.DrawableRes2.ic_shoot_thin_face,
                        com.taobao.tixel.pibusiness.AppResources.StringRes2.beauty_thin_face,
                        false,
                        false,
                        0,
                        true
                    ),
                    com.taobao.tixel.pibusiness.shoothigh.common.ShootData(
                        2,
                        com.taobao.tixel.pibusiness.AppResources.DrawableRes2.ic_shoot_cut_face,
                        com.taobao.tixel.pibusiness.AppResources.StringRes2.beauty_cut_face,
                        false,
                        false,
                        0,
                        false
                    ),
                    com.taobao.tixel.pibusiness.shoothigh.common.ShootData(
                        3,
                        com.taobao.tixel.pibusiness.AppResources.DrawableRes2.ic_shoot_skin,
                        com.taobao.tixel.pibusiness.AppResources.StringRes2.beauty_smooth,
                        false,
                        false,
                        0,
                        false
                    ),
                    com.taobao.tixel.pibusiness.shoothigh.common.ShootData(
                        4,
                        com.taobao.tixel.pibusiness.AppResources.DrawableRes2.ic_shoot_big_eye,
                        com.taobao.tixel.pibusiness.AppResources.StringRes2.beauty_big_eye,
                        false,
                        false,
                        0,
                        false
                    )
                )
            )

        /**
         * Actions 101 and 103 support auto, start in auto and start at progress 50, and 101 starts
         * selected. Action 102 has neither auto flag and starts at 0. Wrapping mutableListOf in
         * ArrayList gives a new list holding the same item objects, so the list can be resized
         * while the items stay shared.
         */
        val cameraParamItems: MutableList<com.taobao.tixel.pibusiness.shoothigh.common.ShootData> =
            ArrayList(
                mutableListOf<com.taobao.tixel.pibusiness.shoothigh.common.ShootData>(
                    com.taobao.tixel.pibusiness.shoothigh.common.ShootData(
                        101,
                        com.taobao.tixel.pibusiness.AppResources.DrawableRes2.ic_shoot_color_temperature,
                        com.taobao.tixel.pibusiness.AppResources.StringRes2.color_temperature,
                        true,
                        true,
                        50,
                        true
                    ),
                    com.taobao.tixel.pibusiness.shoothigh.common.ShootData(
                        102,
                        com.taobao.tixel.pibusiness.AppResources.DrawableRes2.ic_shoot_scale,
                        com.taobao.tixel.pibusiness.AppResources.StringRes2.scale,
                        false,
                        false,
                        0,
                        false
                    ),
                    com.taobao.tixel.pibusiness.shoothigh.common.ShootData(
                        103,
                        com.taobao.tixel.pibusiness.AppResources.DrawableRes2.ic_shoot_exposure,
                        com.taobao.tixel.pibusiness.AppResources.StringRes2.exposure,
                        true,
                        true,
                        50,
                        false
                    )
                )
            )

        /**
         * This list is declared var, unlike the others, so the whole list can be replaced. Display
         * order is 201, 204, 202, 203 rather than numeric order. AntibandingCallback maps 201, 202
         * and 203 to modes 0, 1 and 2, and every other id, including 204, to mode 3. No item
         * starts selected.
         */
        var antibandingItems: MutableList<com.taobao.tixel.pibusiness.shoothigh.common.ShootData> =
            ArrayList(
                mutableListOf<com.taobao.tixel.pibusiness.shoothigh.common.ShootData>(
                    com.taobao.tixel.pibusiness.shoothigh.common.ShootData(
                        201,
                        com.taobao.tixel.pibusiness.AppResources.DrawableRes2.ic_forbidden,
                        com.taobao.tixel.pibusiness.AppResources.StringRes2.close,
                        false,
                        false,
                        0,
                        false
                    ),
                    com.taobao.tixel.pibusiness.shoothigh.common.ShootData(
                        204,
                        com.taobao.tixel.pibusiness.AppResources.DrawableRes2.ic_shoot_antibanding_auto,
                        com.taobao.tixel.pibusiness.AppResources.StringRes2.auto,
                        false,
                        false,
                        0,
                        false
                    ),
                    com.taobao.tixel.pibusiness.shoothigh.common.ShootData(
                        202,
                        com.taobao.tixel.pibusiness.AppResources.DrawableRes2.ic_shoot_antibanding_50hz,
                        com.taobao.tixel.pibusiness.AppResources.StringRes2.shoot_50hz,
                        false,
                        false,
                        0,
                        false
                    ),
                    com.taobao.tixel.pibusiness.shoothigh.common.ShootData(
                        203,
                        com.taobao.tixel.pibusiness.AppResources.DrawableRes2.ic_shoot_antibanding_60hz,
                        com.taobao.tixel.pibusiness.AppResources.StringRes2.shoot_60hz,
                        false,
                        false,
                        0,
                        false
                    )
                )
            )

        /**
         * Actions 301 to 303 each pair an image and a text resource of the same name. None
         * supports auto or starts selected, and progress stays 0.
         */
        val ratioItems: MutableList<com.taobao.tixel.pibusiness.shoothigh.common.ShootData> =
            ArrayList(
                mutableListOf<com.taobao.tixel.pibusiness.shoothigh.common.ShootData>(
                    com.taobao.tixel.pibusiness.shoothigh.common.ShootData(
                        301,
                        com.taobao.tixel.pibusiness.AppResources.DrawableRes2.ratio_9_16,
                        com.taobao.tixel.pibusiness.AppResources.StringRes2.ratio_9_16,
                        false,
                        false,
                        0,
                        false
                    ),
                    com.taobao.tixel.pibusiness.shoothigh.common.ShootData(
                        302,
                        com.taobao.tixel.pibusiness.AppResources.DrawableRes2.ratio_3_4,
                        com.taobao.tixel.pibusiness.AppResources.StringRes2.ratio_3_4,
                        false,
                        false,
                        0,
                        false
                    ),
                    com.taobao.tixel.pibusiness.shoothigh.common.ShootData(
                        303,
                        com.taobao.tixel.pibusiness.AppResources.DrawableRes2.ratio_1_1,
                        com.taobao.tixel.pibusiness.AppResources.StringRes2.ratio_1_1,
                        false,
                        false,
                        0,
                        false
                    )
                )
            )
    }
}
