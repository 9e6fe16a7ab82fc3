/*
 * Single no-argument command; CancelCallback and InputCallback implement it to forward a handle's
 * action to a controller's listener.
 */
package com.taobao.tixel.piuikit.bubble;

public interface Action {

  void execute();
}
