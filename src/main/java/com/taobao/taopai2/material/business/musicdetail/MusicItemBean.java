/*
 * Carries one music-library entry between screens both as Serializable and as a Parcelable. The
 * Parcel constructor reads the fields in exactly the order that writeToParcel writes them, and
 * CREATOR hands each Parcel to that constructor. Booleans travel as the ints 1 or 0.
 */
package com.taobao.taopai2.material.business.musicdetail;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One piece of music of the music library. Times are milliseconds.
 */
public class MusicItemBean implements Serializable, Parcelable {

    public String id;

    public String audioId;

    public String name;

    public String artists;

    public String logoUrl;

    public List<String> iconUrls;

    public long duration;

    public int vendorType;

    public boolean liked;

    public String downloadUrl;

    public String listenUrl;

    public String waveformUrl;

    /** local file once downloaded */
    public String filePath;

    public long refrainStartTime;

    public long refrainEndTime;

    public boolean directUseRefrain;

    public String refrainSource;

    /** where the choice came from, e.g. "recommend" or "user_select" */
    public String dataFrom;

    public MusicItemBean() {
    }

    /**
     * Each read must match writeToParcel in position and type. A field added to one method but not
     * the other shifts every later read onto the wrong bytes.
     */
    public MusicItemBean(Parcel in) {
        id = in.readString();
        audioId = in.readString();
        name = in.readString();
        artists = in.readString();
        logoUrl = in.readString();
        iconUrls = in.createStringArrayList();
        duration = in.readLong();
        vendorType = in.readInt();
        // Undoes the 1/0 encoding of writeToParcel; any nonzero int reads as true.
        liked = in.readInt() != 0;
        downloadUrl = in.readString();
        listenUrl = in.readString();
        waveformUrl = in.readString();
        filePath = in.readString();
        refrainStartTime = in.readLong();
        refrainEndTime = in.readLong();
        directUseRefrain = in.readInt() != 0;
        refrainSource = in.readString();
        dataFrom = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(audioId);
        dest.writeString(name);
        dest.writeString(artists);
        dest.writeString(logoUrl);
        // A null list is written as null, and createStringArrayList in the Parcel constructor
        // reads it back as null rather than an empty list.
        dest.writeStringList(iconUrls == null ? null : new ArrayList<>(iconUrls));
        dest.writeLong(duration);
        dest.writeInt(vendorType);
        dest.writeInt(liked ? 1 : 0);
        dest.writeString(downloadUrl);
        dest.writeString(listenUrl);
        dest.writeString(waveformUrl);
        dest.writeString(filePath);
        dest.writeLong(refrainStartTime);
        dest.writeLong(refrainEndTime);
        dest.writeInt(directUseRefrain ? 1 : 0);
        dest.writeString(refrainSource);
        dest.writeString(dataFrom);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds instances through this field; createFromParcel only delegates to the Parcel
     * constructor, so the field order lives in that constructor and writeToParcel alone.
     */
    public static final Parcelable.Creator<MusicItemBean> CREATOR = new Parcelable.Creator<MusicItemBean>() {
        @Override
        public MusicItemBean createFromParcel(Parcel source) {
            return new MusicItemBean(source);
        }

        @Override
        public MusicItemBean[] newArray(int size) {
            return new MusicItemBean[size];
        }
    };
}
