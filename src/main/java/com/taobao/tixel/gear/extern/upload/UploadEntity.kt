/*
 * Describes one file to upload and carries it across Android parcels. Instances come from
 * fromFilePath or from readEntity through CREATOR. readEntity must read fields in exactly the
 * order writeToParcel writes them: three strings, a count, then that many key/value pairs.
 * Equality rests on the file path alone, while UploadManager keys its maps on bizType plus path.
 */
package com.taobao.tixel.gear.extern.upload

import android.os.Parcel
import android.os.Parcelable
import java.io.File

class UploadEntity(

    /**
     * 业务定义的 BizType
     */
    var mBizType: String = "",
    /**
     * 待上传文件的地址
     */
    var mFilePath: String = "",
    /**
     * 文件的 Type
     */
    var mFileType: String = "",
    /**
     * 回传给业务的数据, 缺省为空
     */
    var mMetaInfo: MutableMap<String, String> = mutableMapOf()

) : Parcelable, com.brinoro.core.k {

    /**
     * This is not parceled, so an entity rebuilt from a parcel always starts as CANCELLED.
     * UploadManager checks this field for PAUSED.
     */
    var uploadStatus: UploadStatus = CancelledStatus.CANCELLED
    /**
     * The length is measured once, at first read. Later changes to the file or to mFilePath are
     * not reflected.
     */
    val fileLength: Long by lazy { File(mFilePath).length() }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<UploadEntity> =
            object : Parcelable.Creator<UploadEntity> {
                override fun createFromParcel(source: Parcel) = readEntity(source)
                override fun newArray(size: Int) = newEntityArray(size)
            }

        fun fromFilePath(bizType: String, filePath: String): UploadEntity {
            // Takes everything from the last dot of the file name, dot included: "clip.mp4" gives
            // ".mp4", "/a.b/v.mp4" gives ".mp4", no dot in the file name gives "".
            val dotIndex = filePath.lastIndexOf(".")
            var suffix = ""
            // With neither a dot nor a slash, both indexes are -1, and -1 > -1 is false. So "clip"
            // and "/a.b/v" both leave the suffix empty.
            if (dotIndex > filePath.lastIndexOf("/")) {
                suffix = filePath.substring(dotIndex)
            }
            return UploadEntity(
                bizType,
                filePath,
                suffix
            )
        }
    }

    override fun getBizType(): String = mBizType

    override fun getFilePath(): String = mFilePath

    override fun getFileType(): String = mFileType

    override fun getMetaInfo(): Map<String, String> = mMetaInfo

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as UploadEntity

        // Only the path counts: two entities with the same path but different biz types are equal
        // and hash alike.
        return mFilePath == other.mFilePath
    }

    override fun hashCode(): Int {
        return mFilePath.hashCode()
    }

    /**
     * A meta entry a=1 renders as {[a,1] }, with a trailing space after each pair.
     */
    override fun toString(): String {
        val s = mutableListOf<String>()
        s.add("{")
        for (v in mMetaInfo) {
            s.add("[")
            s.add(v.key)
            s.add(",")
            s.add(v.value)
            s.add("] ")
        }
        s.add("}")
        return "UploadTask(mBizType='$mBizType', mFilePath='$mFilePath', mFileType='$mFileType', mMetaInfo=${s.joinToString(
            ""
        )})"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(mBizType)
        dest.writeString(mFilePath)
        dest.writeString(mFileType)
        val map = mMetaInfo
        val size: Int = map.size
        dest.writeInt(size)
        for ((key, value) in map) {
            dest.writeString(key)
            dest.writeString(value)
        }

    }

}

private fun newEntityArray(size: Int) = arrayOfNulls<UploadEntity>(size)

internal fun readEntity(source: Parcel): UploadEntity {
    val bizType = source.readString()
    val filePath = source.readString()
    val fileType = source.readString()
    // A count of 0 makes 1..0 empty, so no pairs are read.
    val metaSize = source.readInt()
    val metaInfo = LinkedHashMap<String?, String?>(metaSize).let {
        for (i in 1..metaSize) {
            val key = source.readString()
            val value = source.readString()
            it[key] = value
        }
        it
    }

    // requireNotNull throws IllegalArgumentException if any of the three strings comes back null.
    // Map keys and values are not checked.
    @Suppress("UNCHECKED_CAST")
    return UploadEntity(
        requireNotNull(bizType),
        requireNotNull(filePath),
        requireNotNull(fileType),
        metaInfo as MutableMap<String, String>
    )
}
