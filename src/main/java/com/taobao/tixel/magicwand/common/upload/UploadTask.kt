/*
 * Defines the upload request model: business code, file path, file type, string metadata and group
 * id. The uploader reads it through the k getters, and it travels between processes as a
 * Parcelable. createTask builds reshoot tasks. writeToParcel and TaskCreator.createFromParcel must
 * keep the same field order. Equality and hashing use only the file path.
 */
package com.taobao.tixel.magicwand.common.upload

import android.os.Parcel
import android.os.Parcelable
import com.taobao.tixel.magicwand.common.upload.local.Success
import com.taobao.tixel.magicwand.common.upload.local.UploadStatus
import com.brinoro.core.k
import java.io.File
import java.util.LinkedHashMap

/**
 * Model for upload task
 */
class UploadTask(
    // 业务来源
    var mBizType : String = "",

    // 文件路径
    var mFilePath: String = "",

    // 文件类型
    var mFileType: String = "",

    // 附加信息
    var mMetaInfo: MutableMap<String, String> = mutableMapOf(),

    // 上传任务组
    var groupId: String = ""
) : Parcelable, k {

    /**
     * 文件长度，首次访问时计算
     */
    val fileLength by lazy {
        // Read once on first access. A missing file gives 0, and later changes to mFilePath or to
        // the file are not seen.
        File(mFilePath).length()
    }

    /**
     * Not written to the parcel, so a task rebuilt from a Parcel starts as Success again.
     */
    var uploadStatus: UploadStatus = Success

    companion object {
        const val BIZ_CODE_RESHOOT = "qinpai_remake"

        @JvmField
        val CREATOR: Parcelable.Creator<UploadTask> = TaskCreator()

        /**
         * The group id goes into the groupId field and also into metadata under the key groupId.
         * The file type is fixed to .mp4.
         */
        fun createTask(filePath: String, groupId: String): UploadTask {
            return UploadTask(BIZ_CODE_RESHOOT, filePath, ".mp4", groupId = groupId)
                .apply { mMetaInfo["groupId"] = groupId }
        }
    }

    override fun getBizType(): String = mBizType

    override fun getFilePath(): String = mFilePath

    override fun getFileType(): String = mFileType

    override fun getMetaInfo(): MutableMap<String, String> = mMetaInfo

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as UploadTask

        // Only the path counts, so two tasks for one file with different metadata are equal.
        if (mFilePath != other.mFilePath) return false

        return true
    }

    override fun hashCode(): Int {
        return mFilePath.hashCode()
    }

    override fun toString(): String {
        val meta = StringBuilder().apply {
            append("{")
            mMetaInfo.forEach {
                append("[${it.key},${it.value}] ")
            }
            append("}")
        }.toString()
        return "UploadTask(mBizType='$mBizType', mFilePath='$mFilePath', mFileType='$mFileType', mMetaInfo=$meta)"
    }

    /**
     * Written in this order: bizType, filePath, fileType, entry count, then key and value for each
     * entry, then groupId. uploadStatus and fileLength are not written.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(mBizType)
        dest.writeString(mFilePath)
        dest.writeString(mFileType)

        val metaSize = mMetaInfo.size
        dest.writeInt(metaSize)
        mMetaInfo.forEach {
            dest.writeString(it.key)
            dest.writeString(it.value)
        }

        dest.writeString(groupId)
    }

    class TaskCreator : Parcelable.Creator<UploadTask> {

        override fun createFromParcel(parcel: Parcel): UploadTask {
            val bizType = parcel.readString()
            val filePath = parcel.readString()
            val fileType = parcel.readString()
            // A count of 0 skips the loop and gives an empty map. Each entry reads its key and
            // then its value.
            var metaSize = parcel.readInt()
            val metaInfo = LinkedHashMap<String?, String?>(metaSize)
            while (metaSize != 0) {
                metaInfo[parcel.readString()] = parcel.readString()
                metaSize -= 1
            }
            // Any null string read makes !! throw, and the map is cast without checking its
            // contents.
            @Suppress("UNCHECKED_CAST")
            return UploadTask(bizType!!, filePath!!, fileType!!, metaInfo as MutableMap<String, String>, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<UploadTask?> {
            return arrayOfNulls(size)
        }

    }

}
