/*
 * Captures the activity's decor view through its drawing cache and paints the current frame of
 * each TextureView under the content view on top at its on-screen position. It then crops the
 * result to the requested size from the top-left corner and redraws the crop onto itself through a
 * paint with a tint color filter.
 */
package com.taobao.uikit.actionbar;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.tao.util.ViewTreeUtil;

public class ScreenshotUtils
{
    public static Bitmap captureBitmap(Activity activity, View contentView, int width, int height){
        // A null content view or a zero or negative size yields null before any drawing work.
        if(contentView == null || width <= 0 || height <= 0){
            return null;
        }

        final View rootView = activity.getWindow().getDecorView().getRootView();
        rootView.setDrawingCacheEnabled(true);
        rootView.buildDrawingCache();

        Bitmap decorBitMap = Bitmap.createBitmap(rootView.getDrawingCache());
        Canvas srcCanvas = new Canvas(decorBitMap);

        rootView.setDrawingCacheEnabled(false);

        // TextureView content is missing from the drawing cache, so draw it on top
        for(TextureView surfaceView : ViewTreeUtil.findViewsOfType((ViewGroup) activity.findViewById(android.R.id.content), TextureView.class)){
            Rect dst = new Rect();
            // The visible rectangle is in window coordinates, so each frame is scaled into the
            // area the view actually occupies on screen.
            surfaceView.getGlobalVisibleRect(dst);
            if(surfaceView.getBitmap()!= null) {
                srcCanvas.drawBitmap(surfaceView.getBitmap(), null, dst, new Paint());
            }
        }

        // Cropping starts at (0,0); Bitmap.createBitmap throws IllegalArgumentException if width
        // or height exceed the captured window size.
        Bitmap bmap = Bitmap.createBitmap(decorBitMap,0,0,width,height);
        Canvas dstCanvas = new Canvas(bmap);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        ColorFilter colorFilter = new PorterDuffColorFilter(contentView.getContext().getResources().getColor(AppResources.Color2.uik_public_menu_item_new_bg),PorterDuff.Mode.SRC_OVER);
        paint.setColorFilter(colorFilter);
        dstCanvas.drawBitmap(bmap,0,0,paint);

        return bmap;
    }
}
