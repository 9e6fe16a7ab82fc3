package com.taobao.tixel.pimarvel

class FlagHolder {
    companion object

    /**
     * Both flags start false; each setter just overwrites its value.
     */
    private var flagOne = false
    private var flagTwo = false

    fun getFlagOne(): Boolean {
        return flagOne
    }

    fun getFlagTwo(): Boolean {
        return flagTwo
    }

    fun setFlagOne(flagOne: Boolean) {
        this.flagOne = flagOne
    }

    fun setFlagTwo(flagTwo: Boolean) {
        this.flagTwo = flagTwo
    }
}
