/*
 * Action that asks its controller's listener to edit that controller's bubble bean through onEdit.
 */
package com.taobao.tixel.piuikit.bubble;

class InputCallback implements Action {
  final BubbleController controller;

  InputCallback(BubbleController controller) {
    this.controller = controller;
  }

  @Override
  public void execute() {
    controller.listener.onEdit(controller.bean);
  }
}
