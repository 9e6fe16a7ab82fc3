/*
 * Renders styled text into a CPU bitmap and draws that bitmap as a GPU texture sized to the view.
 * An inner Drawable holds the text, paint and a StaticLayout, and draws layers in a fixed order:
 * background box, offset outline copy, blurred shadow, fill, then optional stroke. Each public
 * setter updates that drawable, marks the view dirty, and requests invalidation, layout or both.
 * onLayout allocates a bitmap matching the view size, and refreshTexture redraws it only when
 * dirty, creating the texture once and afterwards handing over an uploader for the new pixels.
 * Detaching recycles the bitmap and drops the texture, so the next layout rebuilds both.
 */
package com.taobao.gpuviewx.view;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ScaleXSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.taobao.gpuviewx.core.Attachable;
import com.taobao.gpuviewx.core.Renderer;
import com.taobao.gpuviewx.render.texture.BitmapTexture;

public class GPUTextView extends GPUView {

    /**
     * Owns every text attribute; the view only forwards setter calls to it and copies its drawing
     * into the bitmap.
     */
    private final TextDrawable textDrawable;
    private Canvas mCanvas;
    private Bitmap bitmap;
    private BitmapTexture texture;
    /**
     * Set by each setter and by a new bitmap, and cleared once refreshTexture has redrawn the
     * bitmap, so unchanged frames reuse the existing texture.
     */
    private boolean dirty = false;

    /**
     * Last text given to setText; it lets a repeat value return early and tells refreshTexture
     * whether there is anything to draw.
     */
    private CharSequence mText;

    public GPUTextView(final DisplayMetrics displayMetrics) {
        textDrawable = new TextDrawable(displayMetrics);
    }


    /**
     * The widest line's width counts. Zero lines gives 0 before padding is applied.
     */
    private int computeWidth(Layout textLayout) {
        if (textLayout.getLineCount() == 0) {
            return 0;
        }

        float lineWidth = 0;
        for (int i = 0; i < textLayout.getLineCount(); i++) {
            lineWidth = Math.max(lineWidth, textLayout.getLineWidth(i));
        }
        // Adds room for effects drawn outside the glyphs: the larger outline or shadow offset, the
        // overhang from italic skew, and the full stroke width. For example, a widest line of 120
        // with paddings of 8 and 8 and no effects yields 136.
        return (int) (lineWidth + paddings.left + paddings.right + textDrawable.getHorizontalExtra() + textDrawable.getItalicExtra() + textDrawable.getStrokeWidth());
    }

    private int computeHeight(Layout textLayout) {
        if (textLayout == null) {
            return 0;
        }

        // Only the vertical effect offset is added here; italic skew and stroke width are counted
        // in the width alone.
        return (int) (textLayout.getHeight() +  paddings.top +  paddings.bottom +textDrawable.getVerticalExtra());
    }

    static class Shadow {
        /**
         * Not final because it follows the stroke width: it is set to half that width when the
         * shadow is created or when the stroke changes later.
         */
        float strokeOffset;
        final float blurRadius;
        final float dx;
        final float dy;
        final int color;
        final int alpha;
        public Shadow(float blurRadius, float dx, float dy, int color, int alpha) {
            this.blurRadius = blurRadius;
            this.dx = dx;
            this.dy = dy;
            this.color = color;
            this.alpha = alpha;
        }
    }

    static class Outline2 {
        final float dx;
        final float dy;

        /**
         * Kept at half the current stroke width by setOutline and setStroke, so the offset copy
         * clears the stroke drawn around the glyphs.
         */
        float strokeOffset;
        final int color;
        final int alpha;

        public Outline2(float dx, float dy, int color, int alpha) {
            this.dx = dx;
            this.dy = dy;
            this.color = color;
            this.alpha = alpha;
        }
    }

    /**
     * Values are stored as strings and parsed on every draw by getFloatValue and Color.parseColor,
     * so a bad value fails while drawing rather than here.
     */
    static class Background {
        final String cornerRadius;
        final String color;
        final String[] margins;

        public Background(String color, String cornerRadius, String[] margins) {
            this.cornerRadius = cornerRadius;
            this.color = color;
            this.margins = margins;
        }
    }

    static class Stroke {
        public int strokeColor;
        public float strokeWidth;
        public boolean strokeOver;
    }

    /**
     * The text is laid out by a StaticLayout built on mTextPaint, so any paint change made during
     * draw, such as color, alpha, style or shadow layer, affects every later draw of that layout
     * until it is restored.
     */
    private static final class TextDrawable extends Drawable {
        private final DisplayMetrics mDisplayMetrics;

        private Rect mTextBounds;
        private TextPaint mTextPaint;

        private Layout.Alignment mTextAlignment = Layout.Alignment.ALIGN_CENTER;
        private CharSequence mText = "";
        /**
         * Text as last passed to setText, before letter spacing; setLetterTracking always starts
         * again from this copy, so repeated calls replace the spacing instead of adding to it.
         */
        private CharSequence mRawText = "";
        private ColorStateList mTextColors;
        private float lineSpacing = 1;
        private StaticLayout mTextLayout;
        private int textColor;

        private Shadow shadow;
        private Outline2 outline;
        private Stroke stroke;
        private Background background;
        private Paint backgroundPaint;
        private RectF backgroundRect;


        public TextDrawable(final DisplayMetrics displayMetrics) {
            mDisplayMetrics = displayMetrics;

            mTextBounds = new Rect();
            mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            mTextPaint.density = mDisplayMetrics.density;
            mTextPaint.setDither(true);
            // A style of -1 goes through the non-positive branch of setTypeface, which clears fake
            // bold and skew.
            setTextColor(ColorStateList.valueOf(Color.BLACK));
            setRawTextSize(12.0f);
            setTypeface(Typeface.MONOSPACE, -1);
            backgroundPaint = new Paint();
            backgroundPaint.setAntiAlias(true);
            backgroundRect = new RectF();
        }

        public static Spannable applyLetterSpacing(CharSequence text, float letterSpacing) {
            if (text == null) {
                return null;
            }
            if (text.length() < 2) {
                if (text instanceof Spannable) return (Spannable) text;
                return new SpannableString(text);
            }
            SpannableStringBuilder builder = text instanceof SpannableStringBuilder ?
                    (SpannableStringBuilder) text : new SpannableStringBuilder(text);
            for (int a = text.length() - 1; a >= 1; --a) {
                builder.insert(a, "\u00A0");
                builder.setSpan(new ScaleXSpan(letterSpacing), a, a + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return builder;
        }

        private float getFloatValue(String value) {
            // A value is either a plain number or a number followed by H or W, meaning a fraction
            // of the layout height or width. For example, "0.5H" with a layout height of 40
            // becomes "0.5*40" and then 0.5 × 40 = 20. Needs mTextLayout to be built already.
            if (value.contains("H") || value.contains("W")) {
                value = value.replace("H", "*" + String.valueOf(mTextLayout.getHeight()));
                value = value.replace("W", "*" + String.valueOf(mTextLayout.getWidth()));
                String[] values = value.split("\\*");
                return Float.parseFloat(values[0]) * Float.parseFloat(values[1]);
            }
            return Float.parseFloat(value);
        }

        private void measureContent() {
            // Before the first setBounds there is no width to wrap to, so the bounds are set to
            // 10000 × 10000; this also changes what getIntrinsicWidth and getIntrinsicHeight
            // report.
            if (mTextBounds.isEmpty())
                mTextBounds.set(0, 0, 10000, 10000);
            mTextLayout = new StaticLayout(mText, mTextPaint, mTextBounds.width(), mTextAlignment, lineSpacing, 0f, false);
        }

        /**
         * Builds a layout for measuring only; mTextLayout is left as it was.
         */
        private StaticLayout layoutForWidth(int width) {
            return new StaticLayout(mText, mTextPaint, width, mTextAlignment, lineSpacing, 0f, false);
        }

        private void setRawTextSize(float size) {
            if (size != mTextPaint.getTextSize()) {
                mTextPaint.setTextSize(size);
                measureContent();
            }
        }

        private boolean updateTextColors(int[]sts){
            // Colors for states missing from the list fall back to white. The return value is true
            // only when the paint color actually changed, which is what onStateChange reports
            // back.
            final int color = mTextColors.getColorForState(sts, Color.WHITE);
            if (color != textColor)
                textColor = color;

            if (mTextPaint.getColor() != color) {
                mTextPaint.setColor(color);
                return true;
            }
            return false;
        }

        public void setShadow2(float radius, float dx, float dy, int color, int alpha){
            this.shadow = new Shadow(radius, dx, dy, color, alpha);
            // Half the stroke width is added to the shadow offset. setStroke performs the same
            // update, so stroke and shadow can be set in either order.
            if (getStrokeWidth() > 0) {
                shadow.strokeOffset = getStrokeWidth() / 2f;
            }
        }
        public void setOutline(float dx, float dy, int color, int alpha){
            this.outline = new Outline2(dx, dy, color, alpha);
            if (getStrokeWidth() > 0) {
                outline.strokeOffset = getStrokeWidth() / 2f;
            }
        }

        public float getHorizontalExtra() {
            float extra = 0;
            if (outline != null) {
                // Horizontal room the effects need: the larger absolute offset of outline and
                // shadow, each including its stroke offset. For example, dx = -3 with a stroke
                // width of 4 gives |-3 + 2| = 1.
                extra = Math.max(Math.abs(outline.dx + outline.strokeOffset), 0);
            }
            if (shadow != null) {
                extra = Math.max(Math.abs(shadow.dx + shadow.strokeOffset), extra);
            }
            return extra;
        }

        public float getVerticalExtra() {
            float extra = 0;
            if (outline != null) {
                extra = Math.max(Math.abs(outline.dy + outline.strokeOffset), 0);
            }
            if (shadow != null) {
                extra = Math.max(Math.abs(shadow.dy + shadow.strokeOffset), extra);
            }
            return extra;
        }

        public float getItalicExtra() {
            // Only skew from setTypeface counts. With skew -0.25 and text size 12, atan(-0.25) ≈
            // -0.245 rad and sin ≈ -0.243, so the result is ceil(12 × 0.243) = ceil(2.91) = 3.
            // Without skew the result is 0.
            final double angle = Math.atan(mTextPaint.getTextSkewX());
            final float extra = (float)Math.ceil(-getTextSize() * Math.sin(angle));
            return extra;
        }

        public int getTextColor() {
            return textColor;
        }

        public final Layout getTextLayout() {
            return mTextLayout;
        }

        @Override
        public void draw(final Canvas canvas) {
            final TextPaint paint = mTextLayout.getPaint();
            // The text color and alpha are saved first so each effect pass can put them back;
            // later passes depend on the paint being in its base state.
            int originalTextColor = getTextColor();
            int originalAlpha = paint.getAlpha();
            //绘制背景色·
            if (background != null) {
                backgroundPaint.setColor(Color.parseColor(background.color));
                // Margins are read as left, top, right, bottom. Left and right are measured from
                // the extent of the first line, and bottom from the full layout height.
                backgroundRect.left = (int) (mTextLayout.getLineLeft(0) + getFloatValue(background.margins [0]));
                backgroundRect.top = (int) (mTextLayout.getLineTop(0) + getFloatValue(background.margins[1]));
                backgroundRect.right = (int) (mTextLayout.getLineRight(0) - getFloatValue(background.margins[2]));
                backgroundRect.bottom = (int) (mTextLayout.getHeight() - getFloatValue(background.margins[3]));

                canvas.drawRoundRect(backgroundRect, getFloatValue(background.cornerRadius), getFloatValue(background.cornerRadius), backgroundPaint);
            }

            // The outline is a full copy of the text in the outline color, shifted by its offset
            // and drawn without blur underneath the main text.
            if (outline != null) {
                canvas.save();
                canvas.translate(outline.dx + outline.strokeOffset, outline.dy + outline.strokeOffset);
                setTextColor(outline.color);
                paint.setAlpha(outline.alpha);
                mTextLayout.draw(canvas);
                setTextColor(originalTextColor);
                paint.setAlpha(originalAlpha);
                canvas.restore();
            }

            if (shadow != null) {
                // The shadow pass draws the text once more with a shadow layer and the shadow
                // alpha. The layer is cleared afterwards so that the fill pass below casts no
                // shadow.
                paint.setShadowLayer(shadow.blurRadius, shadow.dx + shadow.strokeOffset, shadow.dy + shadow.strokeOffset, shadow.color);
                paint.setAlpha(shadow.alpha);
                mTextLayout.draw(canvas);
                paint.setShadowLayer(0, 0, 0, 0);
                paint.setAlpha(originalAlpha);
            }

            mTextLayout.draw(canvas);

            // The stroke pass outlines the glyphs in STROKE style. The fill is then drawn again on
            // top, so it covers the inner half of the stroke.
            if (stroke != null && stroke.strokeWidth > 0) {
                final float originalTextSize = paint.getStrokeWidth();
                paint.setStyle(Paint.Style.STROKE);
                setTextColor(stroke.strokeColor);
                paint.setStrokeWidth(stroke.strokeWidth);
                mTextLayout.draw(canvas);
                paint.setStyle(Paint.Style.FILL);
                paint.setStrokeWidth(originalTextSize);
                setTextColor(originalTextColor);
                mTextLayout.draw(canvas);
            }
        }

        @Override
        @SuppressWarnings("SuspiciousNameCombination")
        public int getIntrinsicHeight() {
            return mTextBounds.isEmpty() ? -1 : mTextBounds.bottom - mTextBounds.top;
        }

        @Override
        @SuppressWarnings("SuspiciousNameCombination")
        public int getIntrinsicWidth() {
            return mTextBounds.isEmpty() ? -1 : mTextBounds.right - mTextBounds.left;
        }

        @Override
        public int getOpacity() {
            return mTextPaint.getAlpha();
        }

        public float getStrokeWidth() {
            return stroke == null ? 0 : stroke.strokeWidth;
        }

        public float getTextSize() {
            return mTextPaint.getTextSize();
        }

        @SuppressWarnings("SimplifiableIfStatement")
        @Override
        public boolean isStateful() {
            return mTextColors.isStateful();
        }

        @Override
        protected void onBoundsChange(final Rect bounds) {
            mTextBounds.set(bounds);
            // Each resize rebuilds the layout so lines wrap to the new width.
            mTextLayout = new StaticLayout(mText, mTextPaint, mTextBounds.width(), mTextAlignment, lineSpacing, 0f, false);
        }

        @Override
        protected boolean onStateChange(final int[] state) {
            return updateTextColors(state);
        }

        @Override
        public void setAlpha(int alpha) {
            if (mTextPaint.getAlpha() != alpha) {
                mTextPaint.setAlpha(alpha);
            }
        }

        /**
         * Replaces any earlier background; nothing is parsed until draw.
         */
        public void setBackGround(String backgroundColor, String cornerRadius, String[] margins) {
            this.background = new Background(backgroundColor, cornerRadius, margins);
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            if (mTextPaint.getColorFilter() != cf) {
                mTextPaint.setColorFilter(cf);
            }
        }

        public void setLetterTracking(float letterTracking) {
            mText = applyLetterSpacing(new SpannableStringBuilder(mRawText), letterTracking);
            measureContent();
        }

        public void setLineSpace(float lineSpacing) {
            this.lineSpacing = lineSpacing;
            measureContent();
        }

        /**
         * The Stroke object is created once and then reused. Existing outline and shadow offsets
         * are updated to half the new width, which keeps them in step with getHorizontalExtra and
         * getVerticalExtra.
         */
        public void setStroke(int strokeColor, float strokeWidth, boolean strokeOver) {
            if (this.stroke == null) {
                this.stroke = new Stroke();
            }
            this.stroke.strokeColor = strokeColor;
            this.stroke.strokeWidth = strokeWidth;
            this.stroke.strokeOver = strokeOver;

            if (this.outline != null) {
                this.outline.strokeOffset = stroke.strokeWidth / 2f;
            }

            if (this.shadow != null) {
                this.shadow.strokeOffset = stroke.strokeWidth / 2f;
            }
        }

        public void setText(CharSequence text) {
            // Null is stored as an empty string, so the layout is never built from null. Any
            // letter spacing applied earlier is lost until setLetterTracking is called again.
            mText = text == null ? "" : text;
            mRawText = mText;
            measureContent();
        }

        /**
         * Sets the {@link Layout.Alignment} value for the text alignment for multiple line texts.
         * <p>
         * The text alignment can be set to each edge of the text view and center horizontally.
         *
         * @param textAlignment New alignment for the text lines.
         */
        public void setTextAlign(final Layout.Alignment textAlignment) {
            if (mTextAlignment != textAlignment) {
                mTextAlignment = textAlignment;
                measureContent();
            }
        }

        /**
         * Sets the foreground text color as the given {@code color}.
         *
         * @param color New color for the text.
         * @see #setTextColor(ColorStateList)
         */
        public void setTextColor(final int color) {
            setTextColor(ColorStateList.valueOf(color));
        }

        /**
         * Sets the foreground text color as the given {@code colors}.
         *
         * @param textColors New colors such as the ones from a {@link ColorStateList}
         * @see #setTextColor(int)
         */
        public void setTextColor(final ColorStateList textColors) {
            mTextColors = textColors;
            updateTextColors(getState());
        }


        /**
         * Sets default text size as the given {@code size} sp units.
         *
         * @param size Raw size in sp units.
         * @see #setTextSize(int, float)
         * @see #setRawTextSize(float)
         */
        public void setTextSize(float size) {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }

        public void setTextSize(int unit, float size) {
            final float rawSize = TypedValue.applyDimension(unit, size, mDisplayMetrics);
            setRawTextSize(rawSize);
        }

        public void setTypeface(Typeface typeface) {
            if (mTextPaint.getTypeface() != typeface) {
                mTextPaint.setTypeface(typeface);
                measureContent();
            }
        }

        public void setTypeface(Typeface tf, int style) {
            // A positive style turns on fake bold for BOLD and BOLD_ITALIC, and a -0.25 skew for
            // ITALIC and BOLD_ITALIC. A null typeface is then replaced by the default for that
            // style. Zero or a negative style clears both and uses tf as given.
            if (style > 0) {
                if (tf == null) {
                    tf = Typeface.defaultFromStyle(style);
                }
                setTypeface(tf);
                mTextPaint.setFakeBoldText(style == Typeface.BOLD || style == Typeface.BOLD_ITALIC);
                mTextPaint.setTextSkewX(style == Typeface.ITALIC || style == Typeface.BOLD_ITALIC ? -0.25f : 0);
            } else {
                mTextPaint.setFakeBoldText(false);
                mTextPaint.setTextSkewX(0);
                setTypeface(tf);
            }
        }


    }

    /**
     * Runs only when something changed, a bitmap canvas exists, and there is text or an earlier
     * texture to clear.
     */
    private void refreshTexture() {
        // Both the texture and the bitmap canvas must exist before anything is drawn, so calls
        // made before the first layout only leave dirty set.
        if (dirty && (!TextUtils.isEmpty(mText) || texture != null) && mCanvas != null) {
            mCanvas.save();
            // Clears the previous frame's pixels to transparent first, because the drawable only
            // paints over what is already there.
            mCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
            textDrawable.draw(mCanvas);
            mCanvas.restore();

            dirty = false;
            // Create the texture once, afterwards re-upload the redrawn bitmap
            Attachable loader;
            if (texture == null) {
                texture = new BitmapTexture(bitmap);
                loader = texture;
            } else {
                loader = texture.createUploader(bitmap);
            }
            // The new texture, or the uploader for the redrawn bitmap, is passed to containsItem
            // each time the bitmap changes.
            containsItem(loader);
        }
    }

    @Override
    protected void onDraw(Renderer renderer, boolean changed) {
        refreshTexture();

        if (texture != null && bitmap != null) {
            // The texture always covers the full view size, which matches the bitmap allocated in
            // onLayout.
            renderer.drawTexture(texture, 0, 0, size.width, size.height);
        }
    }

    @Override
    protected void onDetachRoot(RootView root) {
        super.onDetachRoot(root);

        // Clearing dirty together with the bitmap and texture means nothing is redrawn until
        // onLayout creates a new bitmap and sets dirty again.
        dirty = false;
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
            mCanvas = null;
        }
        if (texture != null) {
            removeItemAsync(texture);
            texture = null;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The bounds are updated on every layout so the drawable wraps text to the current width,
        // even when the size is unchanged.
        textDrawable.setBounds(0, 0, size.width, size.height);

        if (changed) {
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
                mCanvas = null;
            }
            // A zero width or height leaves no bitmap or canvas, so refreshTexture does nothing
            // until a later layout gives a real size.
            if (size.width > 0 && size.height > 0) {
                bitmap = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
                mCanvas = new Canvas(bitmap);
                dirty = true;
                refreshTexture();
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;

        Layout textLayout = textDrawable.getTextLayout();
        if (widthMode == View.MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            // Without an exact width, the text is laid out at the AT_MOST limit, or at 10000 when
            // unspecified, and the widest line decides the width. When the width is exact, the
            // height comes from the drawable's current layout instead.
            textLayout = textDrawable.layoutForWidth(widthMode == View.MeasureSpec.AT_MOST ? widthSize : 10000);
            width = computeWidth(textLayout);
        }

        if (heightMode == View.MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            height = computeHeight(textLayout);
        }

        // resolveSizeAndState keeps the computed sizes within the limits of each spec.
        setMeasuredDimension(resolveSizeAndState(width, widthMeasureSpec), resolveSizeAndState(height, heightMeasureSpec));
    }

    public void setBackGround(String backgroundColor, String cornerRadius, String[] margins) {
        this.textDrawable.setBackGround(backgroundColor, cornerRadius, margins);
        this.dirty = true;
        this.invalidate();
    }

    public void setColor(int color) {
        this.textDrawable.setTextColor(color);
        this.dirty = true;
        this.invalidate();
    }

    public void setLetterTracking(float letterTracking) {
        this.textDrawable.setLetterTracking(letterTracking);
        this.dirty = true;
        this.requestLayout();
        this.invalidate();
    }

    public void setLineSpace(float lineSpace) {
        this.textDrawable.setLineSpace(lineSpace);
        this.dirty = true;
        this.requestLayout();
        this.invalidate();
    }

    /**
     * A positive blur selects the blurred shadow. Otherwise the same values set the outline, an
     * offset copy of the text drawn without blur.
     */
    public void setShadow(float shadowX, float shadowY, int color, float blur, int alpha) {
        if (blur > 0) {
            this.textDrawable.setShadow2(blur, shadowX, shadowY, color, alpha);
        } else {
            this.textDrawable.setOutline(shadowX, shadowY, color, alpha);
        }
        this.dirty = true;
        this.invalidate();
    }

    public void setStroke(int strokeColor, float strokeWidth, boolean strokeOver) {
        this.textDrawable.setStroke(strokeColor, strokeWidth, strokeOver);
        this.dirty = true;
        this.invalidate();
    }

    public void setStyle(int styleValue) {
        this.textDrawable.setTypeface(Typeface.MONOSPACE, styleValue);
        this.dirty = true;
        this.invalidate();
    }

    public void setStyle(Typeface tf, int styleValue) {
        this.textDrawable.setTypeface(tf, styleValue);
        this.dirty = true;
        this.invalidate();
    }

    public void setText(CharSequence text) {
        // Text equal to the current text returns early, leaving dirty false and requesting no new
        // layout.
        if (TextUtils.equals(text, this.mText)) {
            return;
        }
        this.mText = text;
        this.textDrawable.setText(mText);
        this.dirty = true;
        // A layout is requested because the measured size depends on the text.
        this.requestLayout();
        this.invalidate();
    }

    public void setTextAlign(Layout.Alignment alignment) {
        this.textDrawable.setTextAlign(alignment);
        this.dirty = true;
        this.invalidate();
    }

    public void setTextSize(float textSize) {
        // The size is given in sp. The text size changes the measured size, so layout is
        // requested, and dirty makes the next draw redraw the bitmap.
        this.textDrawable.setTextSize(textSize);
        this.dirty = true;
        this.requestLayout();
    }

    public void setTextSize(int unit, float textSize) {
        this.textDrawable.setTextSize(unit, textSize);
        this.dirty = true;
        this.requestLayout();
    }
}
