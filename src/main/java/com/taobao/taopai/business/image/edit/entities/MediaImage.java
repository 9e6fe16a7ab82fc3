/*
 * Holds one gallery picture plus its editing state, and gives out either a file path or a
 * MediaStore content URI for it. Instances come from a cursor row via valueOf or from the
 * constructors, and travel as a Parcelable whose reading side is MediaImageCreator. getRegularPath
 * and getPathOrUri choose between the stored path and a URI built from the row id, and
 * getPathOrUri caches that choice per instance. equals and hashCode depend on the id alone.
 */
package com.taobao.taopai.business.image.edit.entities;

import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.utils.NormalUtil;

import java.io.File;

public class MediaImage implements Parcelable {

    public static final Creator<MediaImage> CREATOR = new MediaImageCreator();
    /**
     * Sentinel for an image with no MediaStore row: getContentUri returns null for it, and the
     * Q-compat rule falls back to the file path.
     */
    public static final long NO_ID = Long.MIN_VALUE;

    /**
     * States of usePath: AUTO means not yet decided, ENABLED means path named an existing file,
     * Q_COMPAT means defer to getPathOrUriQCompat.
     */
    private static final int USE_PATH_AUTO = 0;
    private static final int USE_PATH_ENABLED = 1;
    private static final int USE_PATH_Q_COMPAT = 2;


    long id = NO_ID, size, width, height;
    String displayName, mimeType, path;
    private String state;
    private String draftId;
    private boolean shouldSyncDraft = false;
    boolean isEdited;
    int sequence;
    /**
     * Layout size lives only in memory; writeToParcel leaves it out.
     */
    private int layoutWidth, layoutheight;

    private boolean local = true; // 是否是本地文件

    public MediaImage() {
    }

    public MediaImage(long id, String path, long size, String displayName, String mimeType,
                      long width, long height) {
        this.displayName = displayName;
        this.id = id;
        this.path = path;
        this.size = size;
        this.mimeType = mimeType;
        this.width = width;
        this.height = height;
    }

    private String getPathOrUriQCompat() {
        // 安卓Q Path 不可用
        if (NormalUtil.isAndroidQ()) {
            if (NO_ID == id) {
                return getPath();
            } else {
                return MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(String.valueOf(id)).build().toString();
            }
        }
        else {
            return getPath();
        }
    }

    /**
     * The cursor must already be on a row. If reading throws IllegalStateException, the error is
     * logged and null is returned, so callers must check for null.
     */
    public static MediaImage valueOf(Cursor cursor) {
        MediaImage image = null;
        try {
            image = new MediaImage(cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID)),
                    cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)),
                    cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE)),
                    cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)),
                    cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE)),
                    cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH)),
                    cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT)));
        } catch (IllegalStateException e) {
            Log.e("MediaImage", "read cursor fail " +
                    e.getMessage());
        }
        return image;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        MediaImage that = (MediaImage) o;

        // Only id is compared, so two images without a row (both NO_ID) are equal whatever their
        // paths.
        return id == that.id;
    }

    /**
     * Builds the same URI as the Q-compat branch, but as a Uri and on every platform version.
     */
    public Uri getContentUri() {
        if (id != NO_ID) {
            return MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(String.valueOf(id)).build();
        }
        return null;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDraftId() {
        return draftId;
    }

    public int getFilterPos() {
        return filterPos;
    }

    public FilterRes1 getFilterRes() {
        return filterRes;
    }

    public long getHeight() {
        return height;
    }

    public long getId() {
        return id;
    }

    public int getLayoutWidth() {
        return layoutWidth;
    }

    public int getLayoutheight() {
        return layoutheight;
    }

    public String getMimeType() {
        return mimeType;
    }

    @Nullable
    public String getPath() {
        return path;
    }

    /**
     * Transient and not parcelled, so a copy rebuilt from a Parcel makes the decision again on its
     * first call.
     */
    private transient int usePath = USE_PATH_AUTO;

    /**
     * The first call checks whether path is an existing file and keeps the answer, so a later
     * setPath or a deleted file does not change the branch. Example: if /sdcard/a.jpg exists it is
     * returned from then on; an empty or missing path hands the choice to the Q-compat rule.
     */
    public String getPathOrUri() {
        if (USE_PATH_AUTO == usePath) {
            if (!TextUtils.isEmpty(path)
                    && (new File(path)).isFile()) {
                usePath = USE_PATH_ENABLED;
            } else {
                usePath = USE_PATH_Q_COMPAT;
            }
        }
        if (USE_PATH_ENABLED == usePath) {
            return path;
        }
        return getPathOrUriQCompat();
    }

    /**
     * When the OrangeUtil flag is on, an existing file path wins over the URI; when it is off, the
     * Q-compat rule applies directly and the file is never checked.
     */
    public String getRegularPath() {
        if (OrangeUtil.getMediaImagePreferFilePath()) {
            return getPathOrUri();
        } else {
            return getPathOrUriQCompat();
        }
    }

    public int getSequence() {
        return sequence;
    }

    public long getSize() {
        return size;
    }

    public String getState() {
        return state;
    }

    public long getWidth() {
        return width;
    }

    @Override
    public int hashCode() {
        // Consistent with equals because it hashes only the id.
        return Long.valueOf(id).hashCode();
    }

    public boolean isEdited() {
        return isEdited;
    }

    public boolean isFilterSet() {
        return isFilterSet;
    }

    public boolean isLocal() {
        return local;
    }

    public boolean isShouldSyncDraft() {
        return shouldSyncDraft;
    }

    /**
     * 显示的名称 非本地文件名
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDraftId(String draftId) {
        this.draftId = draftId;
    }

    public void setEdited(boolean edited) {
        isEdited = edited;
    }

    public void setFilterPos(int filterPosition) {
        this.filterPos = filterPosition;
    }

    public void setFilterRes(FilterRes1 filterRes) {
        this.filterRes = filterRes;
    }

    public void setFilterSet(boolean filterSet) {
        isFilterSet = filterSet;
    }

    public void setHeight(long height) {
        this.height = height;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLayoutWidth(int layoutWidth) {
        this.layoutWidth = layoutWidth;
    }

    public void setLayoutheight(int layoutheight) {
        this.layoutheight = layoutheight;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setShouldSyncDraft(boolean shouldSyncDraft) {
        this.shouldSyncDraft = shouldSyncDraft;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setWidth(long width) {
        this.width = width;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(id);
        parcel.writeString(path);
        parcel.writeLong(size);
        parcel.writeString(displayName);
        parcel.writeInt(isEdited ? 1 : 0);
        parcel.writeString(mimeType);
        parcel.writeInt(sequence);
        parcel.writeLong(width);
        parcel.writeLong(height);
    }

    // 滤镜 是否是设置了滤镜的图片
    private boolean isFilterSet = false;
    // 滤镜资源
    private FilterRes1 filterRes = null;
    // 滤镜位置
    private int filterPos = 0;

}
