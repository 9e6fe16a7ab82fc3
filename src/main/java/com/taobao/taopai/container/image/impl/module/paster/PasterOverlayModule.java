/*
 * Flattens paster tracks into one transparent ARGB bitmap of the requested size. merge starts one
 * image load per track, and once every load has reported it draws each loaded bitmap in list order
 * through mergeBitmaps, then hands the bitmap to the callback. mergeBitmaps builds a
 * scale-and-rotate matrix. drawRect shifts that matrix so the rotated, padded bounds start at half
 * the icon size, and returns those bounds, which mergeBitmaps uses to centre the sticker on the
 * track position.
 */
package com.taobao.taopai.container.image.impl.module.paster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.adaptive.image.ImageOptions;
import com.taobao.taopai.business.image.edit.ImageMergeCallback;
import com.taobao.taopai.business.image.edit.view.SinglePointTouchView;
import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.container.module.fragment.CustomFragment;
import com.taobao.taopai.embed.ImageSupport;
import com.taobao.tixel.dom.v1.PasterTrack;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class PasterOverlayModule extends CustomModule {
    public PasterModuleGroup mModuleGroup;

    @Override
    public CustomFragment createFragment() {
        return new PasterOverlayFragment();
    }

    public void setModuleGroup(PasterModuleGroup moduleGroup) {
        mModuleGroup = moduleGroup;
    }

    public PasterModuleGroup getModuleGroup() {
        return mModuleGroup;
    }

    @Override
    public void merge(final int start, final Context context, final int width, final int height, Object data, final ImageMergeCallback imageMergeCallback) {
        // mergeBitmaps synchronizes on this same lock object, which the load callback passes in.
        final Object lock = new Object();
        synchronized (lock) {
            if (data instanceof List) {
                final List dataList = (List) data;
                // Only the first element's type is checked; input that is not a non-empty list
                // starting with a PasterTrack returns without calling the callback.
                if (dataList.size() > 0 && dataList.get(0) instanceof PasterTrack) {
                    final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    final Canvas canvas = new Canvas(bitmap);
                    Drawable drawable = context.getResources().getDrawable(R.drawable.taopai_icon_delete);
                    Drawable drawable1 = context.getResources().getDrawable(R.drawable.taopai_icon_scale);
                    // The smaller of the delete and scale icon sizes goes to drawRect, which
                    // shifts the sticker by half of it on each axis.
                    final int iconWidth = Math.min(drawable.getIntrinsicWidth(), drawable1.getIntrinsicWidth());
                    final int iconHeight = Math.min(drawable.getIntrinsicHeight(), drawable1.getIntrinsicHeight());

                    // Loaded bitmaps keyed by source URL; the map is cleared once the merged
                    // bitmap has been handed off.
                    final HashMap<String, Bitmap> bitmapMap = new HashMap<>();
                    // counts loaded tracks, since several tracks may share one url
                    final int[] loadedCount = {0};
                    // Drawing waits until every track's load has reported, and a track whose image
                    // cannot be loaded reports too and is not drawn. Stacking then follows list
                    // order rather than load order, so later tracks paint over earlier ones.
                    final Runnable onTrackLoaded = () -> {
                        loadedCount[0]++;
                        if (loadedCount[0] == dataList.size()) {
                            for (PasterTrack pasterTrack : (List<PasterTrack>) dataList) {
                                Bitmap pasterBitmap = bitmapMap.get(pasterTrack.getSourceUri());
                                if (pasterBitmap != null) {
                                    mergeBitmaps(lock, canvas, iconWidth, iconHeight, pasterTrack, pasterBitmap);
                                }
                            }
                            if (imageMergeCallback != null) {
                                imageMergeCallback.onMerged(bitmap);
                            }
                            bitmapMap.clear();
                        }
                    };
                    for (PasterTrack track : (List<PasterTrack>) dataList) {
                        final String url = track.getSourceUri();
                        ImageOptions imageOptions = new ImageOptions.Builder().build();
                        ImageSupport.getImageBitmap(url, imageOptions)
                            .subscribe(drawable2 -> {
                                bitmapMap.put(url, drawable2.getBitmap());
                                onTrackLoaded.run();
                            }, throwable -> onTrackLoaded.run());
                    }
                } else {
                    return;
                }
            } else {
                return;
            }
        }
    }

    /**
     * Draws one track: the bitmap is scaled by the track scale, rotated about the centre of its
     * scaled size and offset by drawRect. The canvas is then translated so the rotated bounds sit
     * centred on the track position, a further 35 pixels up and left; save and restore keep that
     * translation from carrying over to the next track.
     */
    public final void mergeBitmaps(Object lock, Canvas canvas, int iconWidth, int iconHeight, PasterTrack track, Bitmap pasterBitmap) {
        synchronized (lock) {
            canvas.save();
            Matrix matrix = new Matrix();
            matrix.setScale(track.getScale(), track.getScale());
            // The rotation uses the value modulo 360, while drawRect below receives the raw value.
            matrix.postRotate(track.getRotationZValue() % 360, pasterBitmap.getWidth() * track.getScale() / 2, pasterBitmap.getHeight() * track.getScale() / 2);
            // The bounds measured are the scaled bitmap grown by 10 pixels on every side.
            Point realSize = drawRect(-10, -10, (int) (pasterBitmap.getWidth() * track.getScale()) + 10, (int) (pasterBitmap.getHeight() * track.getScale()) + 10, track.getRotationZValue(), iconWidth, iconHeight, matrix);
            canvas.translate(track.getPosition().x - realSize.x / 2 - 35, track.getPosition().y - realSize.y / 2 - 35);
            canvas.drawBitmap(pasterBitmap, matrix, null);
            canvas.restore();
        }
    }

    /**
     * Rotates the rect around its center, moves the matrix so the rotated bounds start at the
     * offset and returns the size of the rotated bounds.
     */
    public final Point drawRect(int left, int top, int right, int bottom, float rotationValue, int offsetWidth, int offsetHeight, Matrix matrix) {
        Point lt = new Point(left, top);
        Point rt = new Point(right, top);
        Point rb = new Point(right, bottom);
        Point lb = new Point(left, bottom);
        // The centre uses integer division. Example: a 100 x 50 bitmap at scale 1 gives the rect
        // -10,-10 to 110,60 and centre 50,25. At rotation 0 the corners stay put, so the bounds
        // are 120 x 70 with centre 50,25. The shift is 60-50 = 10 and 35-25 = 10, the matrix moves
        // by 10 plus half the icon size on each axis, and 120,70 is returned.
        Point mc = new Point((left + right) / 2, (top + bottom) / 2);
        Point rotatinLTP = SinglePointTouchView.roationPoint(mc, lt, rotationValue);
        Point rotatinRTP = SinglePointTouchView.roationPoint(mc, rt, rotationValue);
        Point rotatinRBP = SinglePointTouchView.roationPoint(mc, rb, rotationValue);
        Point rotatinLBP = SinglePointTouchView.roationPoint(mc, lb, rotationValue);
        int currentRight = getMaxValue(rotatinLTP.x, rotatinRTP.x, rotatinRBP.x, rotatinLBP.x);
        int currentLeft = getMinValue(rotatinLTP.x, rotatinRTP.x, rotatinRBP.x, rotatinLBP.x);
        int realWidth = currentRight - currentLeft;
        int currentBottom = getMaxValue(rotatinLTP.y, rotatinRTP.y, rotatinRBP.y, rotatinLBP.y);
        int currentTop = getMinValue(rotatinLTP.y, rotatinRTP.y, rotatinRBP.y, rotatinLBP.y);
        int realHeight = currentBottom - currentTop;
        Point curmc = new Point((currentRight + currentLeft) / 2, (currentBottom + currentTop) / 2);
        // Moving the rotated centre to half the rotated size puts the bounds' top-left corner at
        // the origin before the icon offset is added.
        int translatex = realWidth / 2 - curmc.x;
        int translatey = realHeight / 2 - curmc.y;
        matrix.postTranslate(translatex + offsetWidth / 2, translatey + offsetHeight / 2);
        return new Point(realWidth, realHeight);
    }

    /**
     * Sorts a list backed by the varargs array and returns its last element; callers here always
     * pass four values, so the list is never empty.
     */
    public int getMaxValue(Integer... intarray) {
        List<Integer> inlist = Arrays.asList(intarray);
        Collections.sort(inlist);
        int x;
        x = inlist.get(inlist.size() - 1);
        return x;
    }

    /**
     * Same sort, returning the first element.
     */
    public int getMinValue(Integer... intarray) {
        List<Integer> inlist = Arrays.asList(intarray);
        Collections.sort(inlist);
        int x;
        x = inlist.get(0);
        return x;
    }
}
