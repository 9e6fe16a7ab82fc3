package com.taobao.taopai.business.project;

import com.taobao.tixel.dom.v1.TixelDocument;
import com.taobao.tixel.dom.v1.TrackGroup;

import java.io.File;

/**
 * One recording/editing project: its document, output size, encoding quality and the
 * directories that hold its files.
 */
public interface Project {

    TixelDocument getDocument();

    TrackGroup getRootTrack();

    void setRootTrack(TrackGroup group);

    int getWidth();

    int getHeight();

    int getAudioSampleRate();

    int getVideoEncodeQuality();

    void setVideoEncodeQuality(int videoEncodeQuality);

    int getCameraState();

    void notifyCameraState(int state);

    String getProjectName();

    boolean hasProjectDir();

    File getProjectDir();

    void setProjectDir(File dir);

    File getProjectCacheDir();

    boolean setUpWorkspace();
}
