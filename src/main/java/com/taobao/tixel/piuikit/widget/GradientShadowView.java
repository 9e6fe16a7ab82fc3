/*
 * Fills its whole area with a vertical linear gradient, by default semi-transparent black at the
 * top fading to transparent at the bottom.
 */
package com.taobao.tixel.piuikit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;

public class GradientShadowView extends View {

  private Paint mPaint;
  private int beginColor = 0x80000000;
  private int endColor = 0x00000000;

  public GradientShadowView(Context context) {
    super(context);
    mPaint = new Paint();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // The shader is rebuilt only here, so the color setters take effect after the next size
    // change; CLAMP matters only outside 0..height.
    LinearGradient linearGradient = new LinearGradient(0, 0, 0, getHeight(), beginColor, endColor, Shader.TileMode.CLAMP);
    mPaint.setShader(linearGradient);
  }

  public void setBeginColor(int beginColor) {
    this.beginColor = beginColor;
  }

  public void setEndColor(int endColor) {
    this.endColor = endColor;
  }
}
