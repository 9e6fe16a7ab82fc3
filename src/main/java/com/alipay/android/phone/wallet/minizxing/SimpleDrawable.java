package com.alipay.android.phone.wallet.minizxing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.alipay.android.phone.wallet.CodeBuilder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Simple drawable implementation: it can draw QRCode just like the input BitMatrix.
 */
public abstract class SimpleDrawable extends Drawable {

  // default implementation : draw with black and white
  public static int FRONT_COLOR = Color.BLACK; 
  /**
   * These colors are read only when paints and cores are built, so changing them later affects
   * only drawables and cores created afterwards.
   */
  public static int BACK_COLOR = Color.WHITE;

  private static String TAG = "SimpleDrawable";
 
  /** the bit matrix to be rendered */
  protected BitMatrix bitMatrix;
  /** drawable width/height */
  protected int width, height;

  /** the rotation in degrees, reduced modulo 360 */
  protected int rotate;
 
  /** the dimension of the bitMatrix to be rendered */
  protected int dimensionX, dimensionY;
  /** the drawable position */
  protected float shiftX, shiftY; 
  /** scale times: each bit will be rendered as (scaleX, scaleY) pixels */
  protected float scaleTimesX, scaleTimesY;
  /** positive/front paint */
  protected Paint frontPaint;
  /** negative/back paint */
  protected Paint backPaint;
  /** draw core type */
  DrawCore drawCore;

  /**
   * Padding widens the background on every side beyond the module area; modules are not shifted by
   * it.
   */
  protected int paddingX;
  protected int paddingY;

  /**
   * Shared loop counters for DrawCoreDrawable.draw; DrawCoreBitmap's constructor declares locals
   * that hide them.
   */
  private int cellX;
  private int cellY;

  /** 
   * @param bitMatrix required
   * @param width required
   * @param height required
   */
  public SimpleDrawable(BitMatrix bitMatrix, int width, int height, int rotate){
    this.bitMatrix = bitMatrix;
    this.width = width;
    this.height = height;
    // Java's % keeps the sign, so 450 becomes 90 but -90 stays -90.
    this.rotate = rotate % 360;
    
    // create and init front and back paint
    backPaint = new Paint();
    backPaint.setColor(BACK_COLOR);
    frontPaint = new Paint();
    frontPaint.setColor(FRONT_COLOR);
  }

  @Override
  public void draw(Canvas canvas) {
    // Nothing is drawn until setupDrawCoreType has chosen a core.
    if (drawCore != null)
      drawCore.draw(canvas);
  }

  @Override
  public int getOpacity() {
    return PixelFormat.UNKNOWN;
  }

  @Override
  public void setAlpha(int alpha) {
    // do nothing
  }

  @Override
  public void setColorFilter(ColorFilter cf) {
    // do nothing
  }

  /**
   * Setup the draw core type
   * @param type
   */
  protected void setupDrawCoreType(DrawCoreTypes type) {
    // Any type other than DrawCoreType_Drawable falls back to the bitmap core; a null type throws
    // here.
    switch (type) {
      case DrawCoreType_Drawable:
        drawCore = new DrawCoreDrawable();
        break;
      default:
        drawCore = new DrawCoreBitmap();
        break;
    }
  }
  
  /**
   * DrawCore with bitmap as basic element.
   */
  class DrawCoreBitmap implements DrawCore{
    
    // the bitmap to be rendered 
    private Bitmap bitmapImageCore;

    private Paint corePainter;
    
    // the following variables are related to src/dest rect
    private Rect rawSrcRect;
    private Rect backgroundSrcRect;
    
    private RectF imageDstRectF;
    private RectF backgroundDstRectF;
    
    // the background bitmap
    private Bitmap backgroudBitmap;
    
    /**
     * DrawCoreBitmap constructor
     */
    public DrawCoreBitmap(){
      super();
      
      corePainter = new Paint();
      
      // This constructor reads shift, scale, padding and dimension once, so they must be set
      // before the bitmap core is chosen; later changes are not picked up. A 1x1 BACK_COLOR bitmap
      // is stretched over the background rectangle.
      backgroudBitmap = Bitmap.createBitmap(new int[] {BACK_COLOR}, 1, 1, Bitmap.Config.ARGB_8888);
      
      // the destination rect
      backgroundDstRectF = new RectF(
          shiftX - paddingX, 
          shiftY - paddingY, 
          shiftX + dimensionX * scaleTimesX + paddingX, 
          shiftY + dimensionY * scaleTimesY + paddingY);
      // the src rect
      backgroundSrcRect = new Rect(0, 0, 1, 1); // 1-width/height
      
      // temporal image matrix
      int[] bitmapPixels = new int[dimensionX * dimensionY];
      int cellX, cellY;
      for (cellY = 0; cellY < dimensionY; ++cellY) {
        for (cellX = 0; cellX < dimensionX; ++cellX) {
          // Row-major: with dimensionX 21, cell (3, 2) lands at index 45.
          bitmapPixels[cellY * dimensionX + cellX] = bitMatrix.get(cellX, cellY) ? 
                                                  FRONT_COLOR : BACK_COLOR;
        }
      }
      
      // Bitmap.createBitmap rejects a zero width or height, so an empty matrix fails here.
      bitmapImageCore = Bitmap.createBitmap(
          bitmapPixels, dimensionX, dimensionY, Bitmap.Config.ARGB_8888);
      
      // init qr image area src/dest
      rawSrcRect = new Rect(0, 0, dimensionX, dimensionY);
      // Each module maps to scaleTimes pixels, e.g. 21 modules at 10.0 give 210 px.
      imageDstRectF = new RectF(
          shiftX, shiftY, shiftX + dimensionX * scaleTimesX, shiftY + dimensionY * scaleTimesY);

      // config the core's painter
      // disable anti-aliasing
      // disable dither
      // disable filterbitmap
      corePainter.setAntiAlias(false);
      corePainter.setDither(false);
      corePainter.setFilterBitmap(false);
    }

    @Override
    public void draw(Canvas canvas) {
      // Clears any canvas-wide draw filter that could turn bitmap filtering back on.
      canvas.setDrawFilter(null);
      
      // draw the background first
      canvas.drawBitmap(backgroudBitmap, backgroundSrcRect, backgroundDstRectF, corePainter);

      // then draw the image
      canvas.drawBitmap(bitmapImageCore, rawSrcRect, imageDstRectF, corePainter);

    }
  }

  /**
   * DrawCore drawing each set bit as a rectangle.
   */
  class DrawCoreDrawable implements DrawCore{
    
    /**
     * DrawCoreDrawable constructor
     */
    public DrawCoreDrawable(){
      // do nothing
    }

    @Override
    public void draw(Canvas canvas) {

        // The method is found by reflection; where it is absent the exception is only logged and
        // drawing goes on.
        if (CodeBuilder.isMeizuPro6Plus()) {
            try {
                Method mt = Canvas.class.getMethod("setNightModeUseOf", int.class);
                mt.invoke(canvas, 2);
            } catch (IllegalAccessException e) {
                Log.e(TAG, "MeizuPro6Plus IllegalAccessException", e);
            } catch (InvocationTargetException e) {
                Log.e(TAG, "MeizuPro6Plus InvocationTargetException", e);
            } catch (NoSuchMethodException e) {
                Log.e(TAG, "MeizuPro6Plus NoSuchMethodException", e);
            }
        }

      // draw the background first
      canvas.drawRect(shiftX - paddingX, shiftY - paddingY,
          shiftX + dimensionX * scaleTimesX + paddingX,
          shiftY + dimensionY * scaleTimesY + paddingY, backPaint);
      
      // then draw each value bits
      for (cellY = 0; cellY < dimensionY; cellY++) {
        for (cellX = 0; cellX < dimensionX; cellX++) {
          // Only set bits are painted; clear cells show the background rectangle.
          if (bitMatrix.get(cellX, cellY)) {
            // draw with the front paint
            canvas.drawRect(shiftX + cellX * scaleTimesX, shiftY + cellY * scaleTimesY,
                shiftX + (cellX + 1) * scaleTimesX, shiftY + (cellY + 1) * scaleTimesY,
                frontPaint);
          }
        }
      }
    }
  }

  /**
   * Draw core inteface.
   *
   */
  interface DrawCore {
    /**
     * Draw the element.
     * @param canvas
     */
    public void draw(Canvas canvas);
  }

}
