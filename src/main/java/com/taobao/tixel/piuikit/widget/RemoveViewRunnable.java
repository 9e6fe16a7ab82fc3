/*
 * Removes the popup's overlay container from the root layout. HideAnimationListener posts this to
 * the root view after the fade-out ends.
 */
package com.taobao.tixel.piuikit.widget;

class RemoveViewRunnable implements Runnable {
  final HideAnimationListener hideListener;

  RemoveViewRunnable(
      HideAnimationListener hideAnimationListener) {
    this.hideListener = hideAnimationListener;
  }

  @Override
  public void run() {
    hideListener.popup.rootContainer.removeView(hideListener.popup.bubbleContainer);
  }
}
