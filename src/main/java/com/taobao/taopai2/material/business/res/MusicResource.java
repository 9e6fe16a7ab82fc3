/*
 * Extends a music item with local file paths for the audio, the lyrics and the waveform. It writes
 * these three paths to a Parcel after the superclass fields and reads them back in the same order.
 */
package com.taobao.taopai2.material.business.res;

import android.os.Parcel;
import android.os.Parcelable;

import com.taobao.taopai2.material.business.musicdetail.MusicItemBean;

public class MusicResource extends MusicItemBean {

    public String musicPath;

    public String lyricPath;

    /** local file of the waveform */
    public String musicWavePath;

    public MusicResource() {

    }

    /**
     * Reads the superclass fields first, then the three paths in the order writeToParcel writes
     * them. Changing one order without the other would shift every string.
     */
    public MusicResource(Parcel in) {
        super(in);
        musicPath = in.readString();
        lyricPath = in.readString();
        musicWavePath = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeString(musicPath);
        parcel.writeString(lyricPath);
        parcel.writeString(musicWavePath);
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<MusicResource> CREATOR = new MusicResourceCreator();
}
