/*
 * Gives callers one object for playing and editing a Marvel project on a surface view. The
 * constructor creates a MarvelBox from the view's context and splits it up. The player goes to a
 * MarvelPlayerController, which attaches it to the view, and the editor goes to a
 * MarvelResourceQuery. Editing methods such as crop, scale, position and clip changes call the
 * box's editor directly. Release is the last call: it stops the player and then destroys the box
 * that owns both parts.
 */
package com.taobao.tixel.magicwand.business.smartcut;

import android.view.SurfaceView;

import com.alibaba.marvel.Const;
import com.alibaba.marvel.java.OnPrepareListener;
import com.alibaba.marvel.java.OnProgressListener;
import com.taobao.tixel.pimarvel.marvel.MarvelBox;

public class MarvelPlayerFacade {

  private MarvelBox marvelManager;
  private MarvelPlayerController playerController;
  private MarvelResourceQuery resourceQuery;

  public MarvelPlayerFacade(SurfaceView surfaceView) {
    marvelManager = MarvelBox.factory.create(surfaceView.getContext());
    playerController = new MarvelPlayerController(marvelManager.player, surfaceView);
    resourceQuery = new MarvelResourceQuery(marvelManager.editor);
  }

  public void prepare() {
    playerController.prepare();
  }

  public String queryText(String key, long second) {
    return resourceQuery.queryText(key, second);
  }

  public void pause() {
    playerController.pause();
  }

  /**
   * Resuming maps to the player's start call; the controller has no separate resume.
   */
  public void resume() {
    playerController.start();
  }

  public void seekTo(long sec, Const.SeekFlag seekFlag) {
    playerController.seekTo(sec, seekFlag);
  }

  public void setPrepareListener(OnPrepareListener onPrepareListener) {
    playerController.setPrepareListener(onPrepareListener);
  }

  public void setProgressListener(OnProgressListener onProgressListener) {
    playerController.setProgressListener(onProgressListener);
  }

  public String queryProperty(String key) {
    return resourceQuery.queryProperty(key);
  }

  public void setPosition(String key, float x, float y) {
    marvelManager.editor.setPosition(key, x, y);
  }

  public void release() {
    playerController.stop();
    marvelManager.destroy();
  }

  public float getFloatProperty(String id, String module, String name) {
    return marvelManager.editor.getFloatProperty(id, module, name);
  }

  public void setCanvasBackground(String id, int bgColor) {
    marvelManager.editor.setCanvasBackground(id, bgColor);
  }

  /**
   * Forwards all five timing values to the editor's setClipCropRect and returns its int result
   * unchanged.
   */
  public int addClip(String clipPath, float start, float duration,
      float dstStart, float dstDuration) {
    return marvelManager.editor.setClipCropRect(clipPath, start, duration, dstStart, dstDuration);
  }

  /**
   * The offsets are written as two separate float properties, xOffset then yOffset, in the crop
   * module of the given id; setCropSize does the same for width and height.
   */
  public void setCropOffset(String id, float left, float top) {
    marvelManager.editor.setFloatProperty(id, "crop", "xOffset", left);
    marvelManager.editor.setFloatProperty(id, "crop", "yOffset", top);
  }

  public void setCropSize(String id, float width, float height) {
    marvelManager.editor.setFloatProperty(id, "crop", "width", width);
    marvelManager.editor.setFloatProperty(id, "crop", "height", height);
  }

  public float getContentHeight(String id) {
    return marvelManager.editor.getContentHeight(id);
  }

  public float getContentWidth(String id) {
    return marvelManager.editor.getContentWidth(id);
  }

  public float getPositionX(String id) {
    return marvelManager.editor.getPositionX(id);
  }

  public float getPositionY(String id) {
    return marvelManager.editor.getPositionY(id);
  }

  public float getScale(String id) {
    return marvelManager.editor.getScale(id);
  }

  /**
   * The new resource is applied from offset 0 for the given duration.
   */
  public void changeClipResource(String clipId, String path, long duration) {
    marvelManager.editor.changeClipRes(clipId, path, 0L, duration);
  }

  public void setScale(String id, float scale) {
    marvelManager.editor.setScale(id, scale);
  }
}
