/*
 * Drives full-screen playback of the editor's MarvelBox inside FullScreenView. The constructor
 * resolves the box from its id and keeps a starting playhead. onCreate attaches the player to the
 * surface, registers the progress, seek and completion listeners, sizes the surface and posts the
 * start, and onDestroy unregisters those same listeners. The seek listener also writes playhead,
 * overwriting it with each reported position.
 */
package com.taobao.tixel.pibusiness.edit.fullscreen;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.alibaba.marvel.Const;
import com.alibaba.marvel.java.OnCompleteListener;
import com.alibaba.marvel.java.OnProgressListener;
import com.alibaba.marvel.java.OnSeekListener;
import com.taobao.tixel.pibusiness.common.utils.ProjectParams;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.pifoundation.util.style.UiStyles;
import com.taobao.tixel.pimarvel.marvel.MarvelBox;
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder;
import com.taobao.tixel.pimarvel.util.RatioIndexer;

class FullScreenPresenter extends BasePresenter2 implements FullScreenView.PlayerControls {
  FullScreenPresenter(Context ctx, int  boxId, long playhead) {
    super(ctx);
    seekListener = new FullScreenSeekListener(this);
    completeListener = new FullScreenCompleteListener(this);
    markerModel = EditorModelHolder.factory.obtainForType(ctx, boxId);
    editor = markerModel.getMarvel();
    view = new FullScreenView(ctx, this);
    this.playhead = playhead;
  }

  private void bindPlayerListeners() {
    editor.getListeners().register(progressListener);
    editor.getListeners().register(seekListener);
    editor.getListeners().register(completeListener);
  }

  private void unbindPlayerListeners() {
    editor.getListeners().unregister(progressListener);
    editor.getListeners().unregister(seekListener);
    editor.getListeners().unregister(completeListener);
  }

  private void startPlayback() {
    // Seeks to the saved playhead before starting, so playback resumes from the position passed
    // in.
    editor.player.seekTo(playhead, Const.SeekFlag.SeekGoing);
    editor.player.start();
    view.setPlayBtnRes(editor.isPlaying());
  }



  private void onProgressUpdate(float progress) {
    // Progress while paused is dropped, so it cannot move the bar during a seek, which always
    // pauses first.
    if (!editor.isPlaying()) {
      return;
    }

    view.post(() -> updateProgress(progress));
  }





  private void updateProgress(float curProgress) {


    // Progress is a 0 to 1 fraction of the duration; for example, 0.25 of 8,000,000 gives a
    // playhead of 2,000,000.
    playhead = (long)(editor.player.getDurationUs() * curProgress);

    view.setPlayProgressText(playhead, editor.player.getDurationUs());
    view.setSeekBarProgress(curProgress);
  }



  @Override
  public void onPlayToggle() {

    if (editor.isPlaying()) {
      editor.player.pause();
    } else {
      editor.player.start();
    }
    view.setPlayBtnRes(editor.isPlaying());
  }

  @Override
  public void onClose() {
    ((Activity) mContext).finish();
  }

  @Override
  public void onSeek(float curProgress) {
    // Pausing first stops playback from running past the chosen spot, and the button is then reset
    // to the play icon.
    editor.player.pause();
    // Uses the same conversion as updateProgress: 0.5 of a 10,000,000 duration seeks to 5,000,000.
    long desPosUs = (long)(curProgress * editor.player.getDurationUs());
    view.setPlayProgressText(desPosUs, editor.player.getDurationUs());
    editor.player.seekTo(desPosUs, Const.SeekFlag.SeekGoing);


    view.setPlayBtnRes(false);
  }

  @Override
  public View getView() {
    return view;
  }

  @Override
  public void onCreate() {
    editor.player.attachTo(view.getSurfaceView());
    bindPlayerListeners();
    float ratio = RatioIndexer.getRatioValue(ProjectParams.getRatioType());
    int width = UiStyles.screenWidth;
    // Height is the width divided by the ratio; for example, a width of 1080 with a ratio of 0.75
    // gives 1440.
    view.setSurfaceViewWH(width, (int) (width / ratio));

    // The start is posted, so it runs on the view's thread after onCreate returns.
    view.post(this::startPlayback);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    unbindPlayerListeners();
  }
  FullScreenView view;
      long playhead;


 private OnSeekListener seekListener;

  private OnCompleteListener completeListener;
   private OnProgressListener progressListener= progress -> onProgressUpdate(progress);


  private EditorModelHolder markerModel;


  private MarvelBox editor;


}
