/*
 * Drives a text component's font size from a float animator, laying the text out again on each
 * frame.
 */
package com.taobao.tao.flexbox.layoutmanager.animation;

import android.animation.ValueAnimator;

import com.taobao.tao.flexbox.layoutmanager.component.TextComponent;

final class FontSizeAnimationListener implements ValueAnimator.AnimatorUpdateListener {

  final TextComponent textComponent;

  FontSizeAnimationListener(TextComponent textComponent){
    this.textComponent = textComponent;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animation) {
    // Values must be Floats or the cast fails; the size is set before the text is laid out again.
    final float fontSize = (Float) animation.getAnimatedValue();
    textComponent.ensureTextLayoutHelper(false);
    textComponent.setFontSize(fontSize);
    textComponent.layoutText();
    textComponent.updateTextLayout();
  }
}
