/*
 * Draws a dashed rectangle around each layer object on a canvas, optionally with an edit icon
 * bitmap attached to the right edge. For each layer it saves the canvas, scales and rotates it
 * about a pivot built from the layer's position, anchor point and translate, works out the border
 * rect, grows it by the touch extension, draws, then restores. The paint, the edit bitmap and the
 * border rect are fields reused across calls, so each call overwrites the paint settings of the
 * previous one.
 */
package com.taobao.android.ugcvision.template.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import com.taobao.android.ugcvision.template.R;
import com.taobao.android.ugcvision.template.util.BitmapUtil;
import com.taobao.ugcvision.liteeffect.facade.LayerObject;

public class DashBorderHelper {

    private Paint mPaint = new Paint();

    /**
     * Loaded once and then kept, sized from the border height of the first layer drawn with
     * needShowEdit, so later layers of other heights reuse that same icon size.
     */
    private Bitmap mEditBitmap;

    /**
     * Reused for every layer; all four sides are reassigned before each draw.
     */
    private Rect mBorder = new Rect();

    public void drawDashBorder(Canvas canvas, LayerObject[] mObjects, float pathDash,
            int color, int lineWidth, Context context,boolean needShowEdit) {
        mPaint.setColor(color);
        // Dash and gap are both pathDash long with phase 0, so pathDash 10 gives 10px strokes
        // separated by 10px gaps.
        mPaint.setPathEffect(new DashPathEffect(new float[]{pathDash, pathDash}, 0));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(lineWidth);
        for (LayerObject layerObject : mObjects) {
            // Paired with the restore below so one layer's scale and rotation do not carry over
            // onto the next layer.
            canvas.save();

            LayerObject.Transform transform = layerObject.getCurrentTransform();
            float px = layerObject.getPosition().x;
            float py = layerObject.getPosition().y;

            if (transform != null){
                // Pivot is position plus anchor plus translate: position (100,50), anchor (20,10),
                // translate (5,0) give pivot (125,60).
                px = px + transform.mAnchorPoint.x + transform.mTranslate.x;
                py = py + transform.mAnchorPoint.y + transform.mTranslate.y;
                if (transform.mScale != null){
                    canvas.scale(transform.mScale.x,transform.mScale.y,px,py);
                }
                if (transform.mRotation != 0f){
                    canvas.rotate(transform.mRotation,px,py);
                }

                // The rect leaves out the anchor point and takes its size from the transform:
                // position (100,50), translate (5,0), size 80x40 give left 105, top 50, right 185,
                // bottom 90.
                mBorder.top = (int) (layerObject.getPosition().y + transform.mTranslate.y );
                mBorder.left = (int) (layerObject.getPosition().x + transform.mTranslate.x );
                mBorder.right = (int) (mBorder.left + transform.mSize.getWidth());
                mBorder.bottom = (int) (mBorder.top + transform.mSize.getHeight());
                Log.d("DashLlineFrame",transform.toString());

            }else {
                mBorder.top = (int) layerObject.getPosition().y;
                mBorder.left = (int) layerObject.getPosition().x;
                mBorder.right = (int) (mBorder.left + layerObject.getSize().getWidth());
                mBorder.bottom = (int) (mBorder.top + layerObject.getSize().getHeight());
            }

            //对touch区域做处理
            if (layerObject.getTouchExtension() != null){
                // Each side's value is added as-is, so enlarging the area takes negative left and
                // top values and positive right and bottom values.
                Rect touchExtension = layerObject.getTouchExtension();
                mBorder.left += touchExtension.left;
                mBorder.top += touchExtension.top;
                mBorder.right += touchExtension.right;
                mBorder.bottom += touchExtension.bottom;
            }

            if(needShowEdit) {
                // The icon is square, with its side equal to the border height after the touch
                // extension.
                int mEdieBitmapSize = mBorder.bottom - mBorder.top;
                if (mEditBitmap == null){
                    mEditBitmap = BitmapUtil.getBitmapByWidthAndHeight(context, R.drawable.icon_template_text_edit, mEdieBitmapSize, mEdieBitmapSize);
                }
                // The icon's top-left corner sits at the border's top-right corner, and right is
                // then widened so the dashed rect encloses it: height 40 and right 185 put the
                // icon at 185–225 and move right to 225.
                canvas.drawBitmap(mEditBitmap,mBorder.right,mBorder.top,mPaint);
                mBorder.right += mEdieBitmapSize;
            }

            canvas.drawRect(mBorder,mPaint);

            canvas.restore();
            Log.d("DashLlineFrame",layerObject.toString());
        }
    }
}
