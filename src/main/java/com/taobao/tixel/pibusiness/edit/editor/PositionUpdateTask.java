/*
 * Runnable that applies one fixed position to the operator manager first and then to both
 * edit-callback seeks, in that order.
 */
package com.taobao.tixel.pibusiness.edit.editor;

import kotlin.Metadata;

@Metadata
final class PositionUpdateTask implements Runnable {
  final EditorPresenter2 presenter;
  final long position;

  PositionUpdateTask(EditorPresenter2 presenter, long position) {
    this.presenter = presenter;
    this.position = position;
  }

  @Override
  public final void run() {
    EditorPresenter2.getOperatorManager(this.presenter).setPosition(this.position);
    EditorPresenter2.getEditCallback(this.presenter).seekToStart(this.position);
    EditorPresenter2.getEditCallback(this.presenter).seekToEnd(this.position);
  }
}
