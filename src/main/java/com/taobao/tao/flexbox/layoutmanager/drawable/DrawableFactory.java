/*
 * Builds and updates a view's background Drawable from AttrParams, and makes stand-alone gradient
 * and solid rounded drawables. createDrawable and refreshDrawable both go through updateDrawable.
 * It reuses the passed drawable where its type fits and otherwise swaps in a new one. It applies
 * the gradient, the fill colour, the border and corners, a resource image and then a shadow, in
 * that order. It returns null when no setting calls for a drawable. A colour value of 1 means
 * unset throughout.
 */
package com.taobao.tao.flexbox.layoutmanager.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;

import androidx.annotation.ColorInt;
import androidx.core.os.TraceCompat;

import com.taobao.tao.flexbox.layoutmanager.resolver.element.AttrParams;
import com.taobao.tao.flexbox.layoutmanager.resolver.element.TextResolver;
import com.taobao.tao.flexbox.layoutmanager.util.DataUriDecoder;
import com.taobao.tao.flexbox.layoutmanager.util.DrawableUtils;

public class DrawableFactory {
    /**
     * Set by init and read only when a "./" background image is resolved, so init must be called
     * before that happens.
     */
    private static Context context;

    /**
     * isBorder selects alternateBackgroundColor as the fill and skips the gradient, image and
     * shadow steps. needNewDrawable records whether any step applied; if none did, null is
     * returned even when a drawable was passed in.
     */
    private static Drawable updateDrawable(Drawable drawable, AttrParams viewParams, boolean isBorder) {
        TraceCompat.beginSection("getOrUpdateDrawable");
        boolean needNewDrawable = false;

        // On SDK 16 and up an existing GradientDrawable is retuned in place; below 16 a new
        // GradientDrawableCompat replaces it. A direction other than 0 or 2 keeps the orientation:
        // on 16 and up the colours are still set, and below 16 the drawable is kept.
        if (!isBorder && viewParams.gradient != null) {
            int[] colors = new int[]{viewParams.gradient.startColor, viewParams.gradient.endColor};
            /* direction 0: TOP_BOTTOM，2: LEFT_RIGHT */
            if (drawable != null && drawable instanceof GradientDrawable) {
                if (Build.VERSION.SDK_INT >= 16) {
                    if (viewParams.gradient.direction == 0) {
                        if (((GradientDrawable) drawable).getOrientation() != GradientDrawable.Orientation.TOP_BOTTOM) {
                            ((GradientDrawable) drawable).setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
                        }
                    } else if (viewParams.gradient.direction == 2) {
                        if (((GradientDrawable) drawable).getOrientation() != GradientDrawable.Orientation.LEFT_RIGHT) {
                            ((GradientDrawable) drawable).setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                        }
                    }
                    ((GradientDrawable) drawable).setColors(colors);
                } else {
                    if (viewParams.gradient.direction == 0) {
                        drawable = new GradientDrawableCompat(GradientDrawable.Orientation.TOP_BOTTOM, colors);
                    } else if (viewParams.gradient.direction == 2) {
                        drawable = new GradientDrawableCompat(GradientDrawable.Orientation.LEFT_RIGHT, colors);
                    }
                }
            } else {
                // With no reusable GradientDrawable, a new one is made for direction 0 or 2;
                // otherwise the passed drawable is kept.
                if (viewParams.gradient.direction == 0) {
                    if (Build.VERSION.SDK_INT < 16) {
                        drawable = new GradientDrawableCompat(GradientDrawable.Orientation.TOP_BOTTOM, colors);
                    } else {
                        drawable = DrawableUtils.newGradientDrawable();
                        ((GradientDrawable) drawable)
                                .setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
                        ((GradientDrawable) drawable).setColors(colors);
                    }
                } else if (viewParams.gradient.direction == 2) {
                    if (Build.VERSION.SDK_INT < 16) {
                        drawable = new GradientDrawableCompat(GradientDrawable.Orientation.LEFT_RIGHT, colors);
                    } else {
                        drawable = DrawableUtils.newGradientDrawable();
                        ((GradientDrawable) drawable)
                                .setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                        ((GradientDrawable) drawable).setColors(colors);
                    }
                }
            }
            // Set whatever the direction, so the fill-colour steps below do not overwrite the
            // gradient colours.
            needNewDrawable = true;
        }

        /* 颜色值 1 表示未设置 */
        int color = 0;
        boolean needNewColor = false;
        if (isBorder) {
            if (viewParams.alternateBackgroundColor != 1) {
                color = viewParams.alternateBackgroundColor;
                needNewColor = true;
            }
        } else {
            if (viewParams.backgroundColor != 1) {
                color = viewParams.backgroundColor;
                needNewColor = true;
            }
        }

        // No border colour, width or radius is set, so a plain colour fill is enough; any of them
        // leads to the GradientDrawable branch.
        if ((viewParams.borderColor == 1
                && viewParams.borderRadius <= 0
                && viewParams.borderWidth <= 0
                && viewParams.borderTopLeftRadius <= 0
                && viewParams.borderTopRightRadius <= 0
                && viewParams.borderBottomLeftRadius <= 0
                && viewParams.borderBottomRightRadius <= 0
                && viewParams.borderBottomLeftRadius <= 0)
                ) {

            if (!needNewDrawable) {
                // color is 0 whenever needNewColor is false, so this holds only when a colour was
                // set. An existing SolidColorDrawable is recoloured in place; any other drawable
                // is replaced.
                if (color != 0 || needNewColor) {
                    if (drawable != null && drawable instanceof SolidColorDrawable) {
                        ((ColorDrawable) drawable).setColor(color);
                    } else {
                        drawable = DrawableUtils.newColorDrawable(color);
                    }
                    needNewDrawable = true;
                }
            }
        } else {
            // Stroke and corners need a GradientDrawable, so a drawable of any other type is
            // discarded.
            if (drawable == null || !(drawable instanceof GradientDrawable)) {
                drawable = DrawableUtils.newGradientDrawable();
            }
            // Skipped after a gradient, since setColor would replace its two colours; with no fill
            // colour set, this writes 0, a transparent fill.
            if (!needNewDrawable) {
                ((GradientDrawable) drawable).setColor(color);
            }
            if (viewParams.borderWidth > 0) {
                // 未设置边框颜色时使用填充色
                int borderColor = viewParams.borderColor == 1 ? color : viewParams.borderColor;
                ((GradientDrawable) drawable).setStroke(viewParams.borderWidth,
                        borderColor,
                        viewParams.dashWidth,
                        viewParams.dashGap);
            }

            // Any positive corner radius switches to per-corner radii, an x,y pair per corner in
            // the order top-left, top-right, bottom-right, bottom-left; a top-left radius of 8
            // alone gives {8,8,0,0,0,0,0,0}. Otherwise borderRadius rounds every corner.
            if (viewParams.borderTopLeftRadius > 0 || viewParams.borderTopRightRadius > 0
                    || viewParams.borderBottomLeftRadius > 0 || viewParams.borderBottomRightRadius > 0) {
                float[] radii = new float[]{viewParams.borderTopLeftRadius, viewParams.borderTopLeftRadius,
                        viewParams.borderTopRightRadius, viewParams.borderTopRightRadius,
                        viewParams.borderBottomRightRadius, viewParams.borderBottomRightRadius,
                        viewParams.borderBottomLeftRadius, viewParams.borderBottomLeftRadius};
                ((GradientDrawable) drawable).setCornerRadii(radii);
            } else {
                ((GradientDrawable) drawable).setCornerRadius(viewParams.borderRadius);
            }

            needNewDrawable = true;
        }

        // A "./" path is looked up as a drawable resource only when no drawable exists yet. Other
        // values, or a resource id of 0, leave the drawable as it is, possibly null, yet still
        // count as applied.
        if (!isBorder && viewParams.backgroundImage != null) {
            if (drawable == null && viewParams.backgroundImage instanceof String && ((String)viewParams.backgroundImage).startsWith("./")) {
                int imageResId = DataUriDecoder.getDrawableResId(context, (String) viewParams.backgroundImage);
                if (imageResId != 0) {
                    drawable = context.getResources().getDrawable(imageResId);
                }
            }

            needNewDrawable = true;
        }

        // When a shadow is needed and there is no gradient or image, the drawable built so far is
        // dropped; ShadowDrawable paints the fill colour with borderRadius corners from viewParams
        // itself.
        if (!isBorder) {
            if (!isPlainBackground(viewParams) && viewParams.gradient == null && viewParams.backgroundImage == null) {
                drawable = new ShadowDrawable(viewParams);
                needNewDrawable = true;
            }
        }

        drawable = needNewDrawable ? drawable : null;
        TraceCompat.endSection();
        return drawable;
    }

    public static Drawable createDrawable(Drawable drawable, AttrParams viewParams) {
        return updateDrawable(drawable, viewParams, false);
    }

    /**
     * Returns null for a null gradient or for a direction other than 0 (top to bottom) or 2 (left
     * to right); the radius is applied only when positive.
     */
    public static  Drawable createGradientDrawable(AttrParams.LinearGradient gradient, int borderRadius) {

        Drawable drawable = null;
        if (gradient != null) {
            int[] colors = new int[]{gradient.startColor, gradient.endColor};

            if (gradient.direction == 0) {
                if (Build.VERSION.SDK_INT < 16) {
                    drawable = new GradientDrawableCompat(GradientDrawable.Orientation.TOP_BOTTOM, colors);
                } else {
                    drawable = DrawableUtils.newGradientDrawable();
                    ((GradientDrawable) drawable).setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
                    ((GradientDrawable) drawable).setColors(colors);
                }
            } else if (gradient.direction == 2) {
                if (Build.VERSION.SDK_INT < 16) {
                    drawable = new GradientDrawableCompat(GradientDrawable.Orientation.LEFT_RIGHT, colors);
                } else {
                    drawable = DrawableUtils.newGradientDrawable();
                    ((GradientDrawable) drawable).setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                    ((GradientDrawable) drawable).setColors(colors);
                }
            }

            if (borderRadius > 0 && drawable != null) {
                ((GradientDrawable) drawable).setCornerRadius(borderRadius);
            }
        }
        return drawable;
    }

    /**
     * Fills with theColor and passes borderRadius straight through, so a radius of 0 gives square
     * corners.
     */
    public static  Drawable createSolidDrawable(int theColor, int borderRadius) {
        Drawable drawable = DrawableUtils.newGradientDrawable();
        ((GradientDrawable) drawable).setColor(theColor);
        ((GradientDrawable) drawable).setCornerRadius(borderRadius);

        return drawable;
    }

    /**
     * Border variant of createDrawable: the fill is alternateBackgroundColor, and no gradient,
     * image or shadow is added.
     */
    public static Drawable refreshDrawable(Drawable drawable, AttrParams viewParams) {
        return updateDrawable(drawable, viewParams, true);
    }


    /**
     * True means no ShadowDrawable is needed; params from a text resolver always count as plain.
     * shadow is checked for null before its fields are read.
     */
    private static boolean isPlainBackground(AttrParams viewParams) {
        if (viewParams == null
                || viewParams instanceof TextResolver
                || viewParams.shadow == null
                /* 未设置背景色 */
                || viewParams.backgroundColor == 1
                /* shadow-blur-raudius 设置为不绘制状态 */
                || viewParams.shadow.blurRadius < 0
                /* 无模糊且无偏移，不绘制 */
                || (viewParams.shadow.blurRadius == 0 && viewParams.shadow.offsetX == 0 && viewParams.shadow.offsetY == 0)) {
            return true;
        }
        return false;
    }


    /**
     * Remembers its last corner settings so toRoundRectPath can build a matching outline, and
     * tells a BoundsListener callback when its bounds change; other callbacks are not told.
     */
    public static class GradientDrawableCompat extends GradientDrawable {
        public GradientDrawableCompat() {
            super();
        }

        public GradientDrawableCompat(GradientDrawable.Orientation orientation, @ColorInt int[] colors) {
            super(orientation, colors);
        }

        float radius;
        float[] radii;

        public float[] getRadii() {
            return radii;
        }

        public float getRadius() {
            return radius;
        }

        /**
         * Resets and reuses a non-null path. Per-corner radii win over the single radius. With
         * neither, the path stays empty and a null path stays null. For example, radius 8 at 100
         * by 50 adds a clockwise rect from (0,0) to (100,50) with corners of 8.
         */
        public Path toRoundRectPath(Path path, int width, int height) {
            if (path != null) {
                path.reset();
            }

            final float[] radii = this.getRadii();
            if (radii != null) {
                RectF rect = new RectF();
                rect.set(0.0F, 0.0F, width, height);

                if (path == null) {
                    path = new Path();
                }
                path.addRoundRect(rect, radii, Path.Direction.CW);
            } else {
                float radius = this.getRadius();
                if (radius > 0.0F) {
                    RectF rect = new RectF();
                    rect.set(0.0F, 0.0F, width, height);

                    if (path == null) {
                        path = new Path();
                    }

                    path.addRoundRect(rect, radius, radius, Path.Direction.CW);
                }
            }
            return path;
        }

        @Override
        public void draw(final Canvas canvas) {
            super.draw(canvas);
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);

            if (getCallback() != null && getCallback() instanceof BoundsListener) {
                ((BoundsListener)getCallback()).onBoundsChanged(this);
            }
        }

        public interface BoundsListener {
            void onBoundsChanged(GradientDrawableCompat drawable);
        }

        @Override
        public void setCornerRadii(float[] radii) {
            super.setCornerRadii(radii);
            // Zeroing radius keeps the two settings exclusive, so toRoundRectPath uses these
            // radii.
            this.radii = radii;
            radius = 0.0f;
        }

        @Override
        public void setCornerRadius(float radius) {
            super.setCornerRadius(radius);
            // Negative values are stored as 0, and clearing radii lets this single radius take
            // effect.
            this.radius = radius < 0.0f ? 0.0f : radius;
            this.radii = null;
        }

    }

    /**
     * Stores the application context rather than ctx itself in the static field.
     */
    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /**
     * updateDrawable recolours an existing drawable in place only when it is of this type.
     */
    public static class SolidColorDrawable extends ColorDrawable {};
}
