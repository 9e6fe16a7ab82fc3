/*
 * Caps a ScrollView's height at a pixel limit taken from the qui_maxHeight attribute or from
 * setMaxHeight, while shorter content keeps its own height. A limit of zero or less turns the cap
 * off, and measuring then goes straight to ScrollView.
 */
package com.taobao.qui.cell;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ScrollView;

import com.taobao.qui.QuiResources;

public class CeMaxHeightScrollView extends ScrollView {

  /**
   * The limit is in pixels. Zero or any negative value means there is no cap.
   */
  int maxHeight = 0;

  public CeMaxHeightScrollView(Context context) {
    this(context, null);
  }

  public CeMaxHeightScrollView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CeMaxHeightScrollView(Context context, AttributeSet attrs,
                               int defStyle) {
    super(context, attrs, defStyle);

    TypedArray ta = context.obtainStyledAttributes(attrs,
                                                   QuiResources.styleable.CeMaxHeightScrollView);
    // getDimension returns pixels as a float and the cast drops the fraction, so 120.7 px becomes
    // 120. The default of 0 leaves the cap off.
    maxHeight = (int)ta.getDimension(QuiResources.styleable.CeMaxHeightScrollView_qui_maxHeight, 0);
    ta.recycle();
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    if (maxHeight <= 0) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    } else {
      int h = MeasureSpec.getSize(heightMeasureSpec);
      Log.i("tt", "maxH: " + maxHeight + ",  measure： " + h);
      // The cap applies when the parent offers more than maxHeight or sets no limit. AT_MOST lets shorter
      // content stay short. For example, a cap of 300 with 800 offered measures at most 300.
      if (maxHeight < h || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
        super.onMeasure(widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
      } else {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      }
    }
  }

  /**
   * This only stores the value. The new limit applies at the next measure pass.
   */
  public void setMaxHeight(int maxHeight) {
    this.maxHeight = maxHeight;
  }
}
