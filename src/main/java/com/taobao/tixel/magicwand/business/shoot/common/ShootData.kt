package com.taobao.tixel.magicwand.business.shoot.common

data class ShootData(
        /**
         * Adjust action code.
         */
        var action: Int = 0,

        var imgResId: Int = 0,

        var textResId: Int = 0,

        var supportAuto: Boolean = false,

        var isAuto: Boolean = false,

        /**
         * Adjust value
         */
        var progress: Int = 0,

        var isSelected: Boolean = false,

        /**
         * The value goes both ways from the middle of its bar, which marks the middle. It belongs
         * to the kind of item, so copyFrom and duplicate leave it.
         */
        var isDynamicSeekBar: Boolean = false) {

    /**
     * Copies all seven fields into this instance, so anything holding a reference to it sees the
     * new values.
     */
    fun copyFrom(shootData: ShootData) {
        action = shootData.action
        progress = shootData.progress
        isAuto = shootData.isAuto
        isSelected = shootData.isSelected
        supportAuto = shootData.supportAuto
        imgResId = shootData.imgResId
        textResId = shootData.textResId
    }

    /**
     * Builds a separate instance with the same seven values; since every field is a primitive,
     * later changes to either object leave the other untouched.
     */
    fun duplicate(): ShootData {
        val data = ShootData()
        data.action = action
        data.progress = progress
        data.isAuto = isAuto
        data.isSelected = isSelected
        data.supportAuto = supportAuto
        data.imgResId = imgResId
        data.textResId = textResId
        return data
    }
}
