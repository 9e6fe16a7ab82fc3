/*
 * Runnable that calls startRipple again on the given view while the view is still unmeasured.
 */
package com.taobao.qui.cell;

class RippleStartTask implements Runnable {

  final CeRippleTextView rippleView;

  RippleStartTask(
      CeRippleTextView rippleView) {
    this.rippleView = rippleView;
  }

  @Override public void run() {
    rippleView.startRipple();
  }
}
