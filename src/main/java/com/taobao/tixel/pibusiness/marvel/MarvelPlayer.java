/*
 * Facade that creates a MarvelBox from a SurfaceView's context and splits its work three ways:
 * playback through PlayerController2, which attaches the player to that surface; clip insertion
 * through MarvelInfoProxy; and clip position, scale, crop and properties directly on
 * marvelCore.editor. Most methods take a key naming a clip in that editor and pass it through
 * unchanged. release stops playback and then destroys the box, and no method here recreates it.
 */
package com.taobao.tixel.pibusiness.marvel;

import android.view.SurfaceView;

import com.alibaba.marvel.Const;
import com.alibaba.marvel.java.OnPrepareListener;
import com.alibaba.marvel.java.OnProgressListener;
import com.taobao.tixel.pimarvel.marvel.MarvelBox;

public class MarvelPlayer {

    private MarvelInfoProxy infoProxy;
    private PlayerController2 playerController;
    private MarvelBox marvelCore;

    /**
     * marvelCore must exist first, because the controller and proxy are built from its player and
     * editor.
     */
    public MarvelPlayer(SurfaceView surfaceView) {
        marvelCore = MarvelBox.factory.create(surfaceView.getContext());
        playerController = new PlayerController2(marvelCore.player, surfaceView);
        infoProxy = new MarvelInfoProxy(marvelCore.editor);
    }

    /**
     * Adds path as a main image clip at timeUS through the proxy and returns the editor's string.
     */
    public String getFramePath(String key, long timeUS) {
        return infoProxy.getFramePath(key, timeUS);
    }

    public void seekTo(long timeUS, Const.SeekFlag seekFlag) {
        playerController.seekTo(timeUS, seekFlag);
    }

    public void setOnPrepareListener(OnPrepareListener onPrepareListener) {
        playerController.setOnPrepareListener(onPrepareListener);
    }

    public void setOnProgressListener(OnProgressListener onProgressListener) {
        playerController.setOnProgressListener(onProgressListener);
    }

    public void setPosition(String key, float x, float y) {
        marvelCore.editor.setPosition(key, x, y);
    }

    /**
     * Stops the player before destroying the box that owns it; later calls on this object reach
     * the destroyed box.
     */
    public void release() {
        playerController.stop();
        marvelCore.destroy();
    }

    public float getFloatValue(String key, String group, String type) {
        return marvelCore.editor.getFloatProperty(key, group, type);
    }

    public void setBackground(String key, int color) {
        marvelCore.editor.setCanvasBackground(key, color);
    }

    /**
     * Despite the name, this applies a crop rectangle to the clip at path via setClipCropRect, in
     * top, left, right, bottom order, and returns its int.
     */
    public int addElement(String path, float top, float left, float right, float bottom) {
        return marvelCore.editor.setClipCropRect(path, top, left, right, bottom);
    }

    /**
     * width goes to the "crop" group's xOffset and height to its yOffset.
     */
    public void setCrop(String key, float width, float height) {
        marvelCore.editor.setFloatProperty(key, "crop", "xOffset", width);
        marvelCore.editor.setFloatProperty(key, "crop", "yOffset", height);
    }

    public float getPositionX(String key) {
        return marvelCore.editor.getPositionX(key);
    }

    public float getPositionY(String key) {
        return marvelCore.editor.getPositionY(key);
    }

    public float getScale(String key) {
        return marvelCore.editor.getScale(key);
    }

    /**
     * Swaps the clip's resource via changeClipRes, always passing 0L ahead of duration.
     */
    public void changeClip(String key, String path, long duration) {
        marvelCore.editor.changeClipRes(key, path, 0L, duration);
    }

    public void setScale(String key, float scale) {
        marvelCore.editor.setScale(key, scale);
    }

    public void pause() {
        playerController.pause();
    }

    public void prepare() {
        playerController.prepare();
    }

    /**
     * Calls the player's start; no separate start method exists here.
     */
    public void resume() {
        playerController.start();
    }

    public String getResourcePath(String path) {
        return infoProxy.getResourcePath(path);
    }
}
