/*
 * Runnable that redraws the given ripple view; it is posted repeatedly while the ripple grows.
 */
package com.taobao.qui.cell;

class RippleInvalidateTask implements Runnable {

  final CeRippleTextView rippleView;

  RippleInvalidateTask(CeRippleTextView rippleView) {
    this.rippleView = rippleView;
  }

  @Override public void run() {
    rippleView.invalidate();
  }
}
