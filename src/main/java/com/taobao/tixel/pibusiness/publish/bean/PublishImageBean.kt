/*
 * Parcelable and Serializable holder for one picked image, keeping the original path and size, the
 * edited path and size, the chosen ratio, a source tag and a cover flag. The Parcel constructor
 * reads fields in exactly the order writeToParcel writes them, so the two must be changed
 * together.
 */
package com.taobao.tixel.pibusiness.publish.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import java.io.Serializable

/**
 * describe：选择图片的json，用于保存选择和编辑基础信息
 */
@Keep
class PublishImageBean : Parcelable, Serializable {
    var selectRatio: Int = 0
    var originPath: String? = ""
    var originWidth: Int = 0
    var originHeight: Int = 0
    var path: String? = ""
    var width: Int = 0
    var height: Int = 0
    var source: String? = ""
    var asCover: Int = 0

    constructor()
    /**
     * Reads fields in write order, so asCover comes before source here even though source is
     * declared first; reordering either side alone shifts every later value.
     */
    constructor(parcel: Parcel) : this() {
        selectRatio = parcel.readInt()
        originPath = parcel.readString()
        originWidth = parcel.readInt()
        originHeight = parcel.readInt()
        path = parcel.readString()
        width = parcel.readInt()
        height = parcel.readInt()
        asCover = parcel.readInt()
        source = parcel.readString()
    }


    override fun describeContents(): Int {
        return 0
    }

    /**
     * Write order is the wire format that the Parcel constructor mirrors.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(selectRatio)
        parcel.writeString(originPath)
        parcel.writeInt(originWidth)
        parcel.writeInt(originHeight)
        parcel.writeString(path)
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeInt(asCover)
        parcel.writeString(source)
    }

    /**
     * Named CREATOR so the Android framework finds it when unparcelling; newArray returns an
     * all-null array for the framework to fill.
     */
    companion object CREATOR : Parcelable.Creator<PublishImageBean> {
        override fun createFromParcel(parcel: Parcel): PublishImageBean {
            return PublishImageBean(parcel)
        }

        override fun newArray(size: Int): Array<PublishImageBean?> {
            return arrayOfNulls(size)
        }
    }
}
