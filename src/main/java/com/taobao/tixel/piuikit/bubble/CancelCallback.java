/*
 * Action that reports a cancel to its controller's listener through onCancel, passing the
 * controller.
 */
package com.taobao.tixel.piuikit.bubble;

class CancelCallback implements Action {
  final BubbleController controller;

  CancelCallback(BubbleController controller) {
    this.controller = controller;
  }

  @Override
  public void execute() {
    controller.listener.onCancel(controller);
  }
}
