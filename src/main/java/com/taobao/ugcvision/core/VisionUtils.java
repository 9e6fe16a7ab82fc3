/*
 * Static helpers for the rendering code: they measure a text model with one shared TextPaint and
 * move a draw point to where its text should start, call public one-argument setters by reflection
 * from a property name, and read screen size and video duration through the current Application,
 * which is found by reflection. The shorter screen side is cached after the first successful
 * lookup, and scaleToScreen scales sizes by it over 750; getScreenMinSize, getVideoDuration and
 * scaleToScreen all depend on getApplicationContext.
 */
package com.taobao.ugcvision.core;

import android.app.Application;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.taobao.ugcvision.core.loader.TextLoader;
import com.taobao.ugcvision.core.script.models.TextModel;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class VisionUtils {


    /**
     * Shorter screen side in pixels; 0 means not yet measured or the last lookup failed, so the
     * next call tries again.
     */
    private static int screenMinSize;
    /**
     * Created on first use and shared by drawText and positionText, which set typeface, size,
     * stroke and shadow on every call so nothing carries over from the previous model.
     */
    private static TextPaint mPaint;

    /**
     * Builds a setter name by upper-casing the first character, e.g. "pivotX" gives "setPivotX";
     * an empty name throws from substring.
     */
    public static String toSetterName(String name) {
        String first = name.substring(0, 1).toUpperCase();
        String remain = name.substring(1);
        return "set" + first + remain;
    }

    public static void drawText(TextModel textModel, PointF point, TextLoader textLoader) {
        // Models that are not point text only get their start point from positionText; the rest of
        // this method handles point text and also measures it.
        if (!textModel.pointText) {
            positionText(textModel, point, textLoader);
        } else {
            if (TextUtils.isEmpty(textModel.content)) {
                return;
            }
            if (mPaint == null) {
                mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            }

            TextLoader.TextStyle textStyle = textLoader.resolveStyle(textModel);
            mPaint.setTypeface(textStyle != null ? textStyle.mTypeface : null);
            mPaint.setTextSize(textModel.fontSize);
            mPaint.setStrokeWidth(Math.max(0, textModel.strokeWidth));
            if (textModel.mShadow != null) {
                mPaint.setShadowLayer(textModel.mShadow.radius, textModel.mShadow.dx, textModel.mShadow.dy, textModel.mShadow.color);
            } else {
                // Clears a shadow left on the shared paint by an earlier model.
                mPaint.setShadowLayer(0, 0, 0, 0);
            }

            // Both the text and its placeholder are laid out with the same paint and a very wide
            // width, so the widths of their first lines can be compared.
            StaticLayout textLayout = new StaticLayout(textModel.content, mPaint, 10000, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
            StaticLayout placeholderLayout = new StaticLayout(textModel.placeHolderContent, mPaint, 10000, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);

            float textWidth = textLayout.getLineWidth(0);
            int textHeight = textLayout.getHeight();
            // Writes the measured size back into the model, so callers read width and height from
            // it after this call.
            textModel.width = (int) textWidth;
            textModel.height = textHeight;
            float placeholderWidth = placeholderLayout.getLineWidth(0);
            // Rescales x from placeholder width to real text width, e.g. x 50 with placeholder 200
            // and text 100 becomes 25; skipped when either width is zero, which also avoids
            // dividing by zero.
            if (placeholderWidth > 0 && textWidth > 0) {
                point.x = point.x / placeholderWidth * textWidth;
            }
            // CENTER moves x right by half the text width and RIGHT_ALIGN by the full width; other
            // justifications leave x unchanged.
            if (textModel.justification == TextModel.Justification.CENTER) {
                point.x = point.x + textWidth / 2;
            } else if (textModel.justification == TextModel.Justification.RIGHT_ALIGN) {
                point.x = point.x + textWidth;
            }

            // Shifts x by half the horizontal run of a slant of atan(-0.25): the sine of that
            // angle is about -0.2425, so fontSize 40 adds about 4.85.
            if (textModel.obliqueEnable) {
                double degree = -0.25;
                double radian = Math.atan(degree);
                double ox = -textModel.fontSize * Math.sin(radian);
                point.x += (ox / 2);
            }
            // Moves y down by one font size, e.g. y 0 with fontSize 40 becomes 40.
            point.y += textModel.fontSize;
        }
    }

    /**
     * Passes float.class so getMethod finds a setter taking a primitive float, such as
     * setPivotX(float).
     */
    public static void setFloatProperty(Object object, String name, float value) {
        setProperty(object, name, value, float.class);
    }

    /**
     * Looks up a public setter by name and exact parameter type and calls it; a missing setter,
     * wrong type or throwing setter only prints a stack trace, so the caller never sees the
     * failure.
     */
    public static void setProperty(Object object, String name, Object value, Class<?> clz) {
        try {
            Method method = object.getClass().getMethod(toSetterName(name), clz);
            method.invoke(object, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Configures the shared paint the same way drawText does, then sets the point to the model's
     * ps offset negated, e.g. ps (10, 20) gives (-10, -20).
     */
    public static void positionText(TextModel textModel, PointF point, TextLoader textLoader) {
        if (TextUtils.isEmpty(textModel.content)) {
            return;
        }
        if (mPaint == null) {
            mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        }
        TextLoader.TextStyle textStyle = textLoader.resolveStyle(textModel);

        mPaint.setTypeface(textStyle != null ? textStyle.mTypeface : null);
        mPaint.setTextSize(textModel.fontSize);
        mPaint.setStrokeWidth(Math.max(0, textModel.strokeWidth));
        if (textModel.mShadow != null) {
            mPaint.setShadowLayer(textModel.mShadow.radius, textModel.mShadow.dx, textModel.mShadow.dy, textModel.mShadow.color);
        } else {
            mPaint.setShadowLayer(0, 0, 0, 0);
        }

        if (textModel.obliqueEnable) {
            double degree = -0.25;
            double radian = Math.atan(degree);
            double ox = -textModel.fontSize * Math.sin(radian);
            point.x += (ox / 2);
        }
        point.x = -textModel.ps.x;
        point.y = -textModel.ps.y;
    }

    public static int getScreenMinSize() {
        // Returns the cached value once a lookup has succeeded.
        if (screenMinSize != 0) {
            return screenMinSize;
        }
        try {
            WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            // Keeping the shorter side makes the result the same in portrait and landscape.
            screenMinSize = Math.min(point.x, point.y);

            return screenMinSize;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * Gets the running Application by reflection on android.app.ActivityThread.currentApplication;
     * each listed reflection failure returns null instead of throwing.
     */
    public static Context getApplicationContext() {
        try {
            Class atClass = Class.forName("android.app.ActivityThread");
            Method method = atClass.getMethod("currentApplication");
            Application application = (Application) method.invoke(null, new Object[0]);
            return application;
        } catch (ClassNotFoundException e) {
            return null;
        } catch (NoSuchMethodException e) {
            return null;
        } catch (IllegalArgumentException e) {
            return null;
        } catch (IllegalAccessException e) {
            return null;
        } catch (InvocationTargetException e) {
            return null;
        }
    }


    public static long getVideoDuration(String path) {
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            // Reads the file through a file Uri and the Application context; the duration comes
            // back as text in milliseconds.
            Uri uri = Uri.fromFile(new File(path));
            mediaMetadataRetriever.setDataSource(getApplicationContext(), uri);
            String time = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return Long.parseLong(time);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            // The retriever is released on both the success and failure paths; a failure in
            // release is only printed.
            if (null != mediaMetadataRetriever) {
                try {
                    mediaMetadataRetriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Scales a size by the shorter screen side over 750, e.g. 100 on a 1080-pixel side gives 144;
     * when the screen size is unknown the size is returned unchanged.
     */
    public static int scaleToScreen(int size) {
        if (getScreenMinSize() == 0) {
            return size;
        }
        return (int) (size * (1.0f * getScreenMinSize() / 750));
    }
}
