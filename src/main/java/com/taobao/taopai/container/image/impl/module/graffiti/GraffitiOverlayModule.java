/*
 * Supplies the overlay fragment and renders saved graffiti into a bitmap. merge takes a
 * DrawingTrack and walks its PathShape2D children. It rebuilds each child as a polyline from the
 * float array in the path's property 256 and strokes it on a width-by-height ARGB_8888 bitmap in
 * the stroke's solid color. The finished bitmap goes to the callback. A value that is not a
 * DrawingTrack produces no bitmap and no callback.
 */
package com.taobao.taopai.container.image.impl.module.graffiti;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.taobao.taopai.business.image.edit.ImageMergeCallback;
import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.container.module.fragment.CustomFragment;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.graphics.SolidColor;
import com.taobao.tixel.dom.shape.PathShape2D;
import com.taobao.tixel.dom.v1.DrawingTrack;
import com.taobao.tixel.dom.v1.canvas.Paint2D;
import com.taobao.tixel.dom.v1.canvas.Path2D;

/**
 * 主要的作用是包含涂鸦功能的图层
 */
public class GraffitiOverlayModule extends CustomModule {
    // root module
    public GraffitiModuleGroup mModuleGroup;

    @Override
    public CustomFragment createFragment() {
        return new GraffitiOverlayFragment();
    }

    public void setModuleGroup(GraffitiModuleGroup mModuleGroup) {
        this.mModuleGroup = mModuleGroup;
    }

    public GraffitiModuleGroup getModuleGroup() {
        return mModuleGroup;
    }

    /**
     * 将涂鸦内容绘制成图片
     * @param index 图片序号
     * @param context 上下文
     * @param width 画布的宽度
     * @param height 画布的高度
     * @param value 具体需要渲染的结构化内容，这里是绘制的点集合，我们需要转换成图片
     * @param callback 通知合成成功
     */
    @Override
    public void merge(int index, Context context, int width, int height, Object value, ImageMergeCallback callback) {
        if(value!=null && value instanceof DrawingTrack) {
            Bitmap graffitiBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas mainCanvas = new Canvas(graffitiBitmap);

            DrawingTrack drawingTrack = (DrawingTrack) value;

            Iterable<? extends Node> childNodes = drawingTrack.getChildNodes();
            // Paint settings match GraffitiView.init: round joins and caps, a 12-pixel stroke, and
            // red until a stroke supplies a SolidColor.
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            int paintColor = Color.RED;
            paint.setColor(paintColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(12);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            for(Node node : childNodes){
                if(!(node instanceof PathShape2D)){
                    continue;
                }
                PathShape2D pathShape2D = (PathShape2D)node;

                Path2D path2D = pathShape2D.getPath();
                if(path2D == null) {
                    continue;
                }


                Paint2D paint2D = pathShape2D.getStrokePaint();
                // The color is set on the one shared paint and never reset, so a stroke without a
                // SolidColor is drawn in the previous stroke's color.
                if(paint2D instanceof SolidColor){
                    SolidColor solidColor = (SolidColor) paint2D;
                    int color = solidColor.getColor();
                    paint.setColor(color);
                }

                // Points are stored as triples, and only the first two floats of each are used
                // here, as x and y. The loop runs length/3 times, so a 7-float array gives two
                // points, from indices 0-1 and 3-4, and the last float is ignored. A 1- or 2-float
                // array draws an empty path.
                float[] value2D = (float[]) path2D.getObjectProperty(256);
                Path path = new Path();
                if(value2D != null && value2D.length>0){
                    for(int i=0;i<value2D.length/3;i++){
                        if(i==0){
                            path.moveTo(value2D[i * 3], value2D[i * 3 + 1]);
                        }else{
                            path.lineTo(value2D[i * 3], value2D[i * 3 + 1]);
                        }
                    }
                    mainCanvas.drawPath(path, paint);
                }
            }
            // A null callback still renders the bitmap, but the bitmap is then discarded.
            if(callback!=null){
                callback.onMerged(graffitiBitmap);
            }
        }
    }
}
