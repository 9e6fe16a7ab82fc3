/*
 * Parcelable and Serializable holder for a picked background track: ids, vendor type, name and
 * local file path. The class is open so subclasses can extend it, and reads and writes share one
 * field order.
 */
package com.taobao.tixel.pibusiness.publish.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import java.io.Serializable

/**
 * describe：选择背景音乐的json，用于保存选择和编辑基础信息
 */
@Keep
open class PublishMusicBean : Parcelable, Serializable {
    var id: String? = ""
    var audioId: String? = ""
    // 默认的音乐来源类型
    var vendorType: Int = 11
    var name: String? = ""
    var filePath: String? = ""

    constructor()
    /**
     * Reads the strings and the vendor int in the same order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        audioId = parcel.readString()
        vendorType = parcel.readInt()
        name = parcel.readString()
        filePath = parcel.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The parcel parameter is nullable; on null the safe calls skip every write and nothing is
     * written.
     */
    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        parcel?.writeString(id)
        parcel?.writeString(audioId)
        parcel?.writeInt(vendorType)
        parcel?.writeString(name)
        parcel?.writeString(filePath)
    }

    companion object CREATOR : Parcelable.Creator<PublishMusicBean> {
        override fun createFromParcel(parcel: Parcel): PublishMusicBean {
            return PublishMusicBean(parcel)
        }

        override fun newArray(size: Int): Array<PublishMusicBean?> {
            return arrayOfNulls(size)
        }
    }
}
