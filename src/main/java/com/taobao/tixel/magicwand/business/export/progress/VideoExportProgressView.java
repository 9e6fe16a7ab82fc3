/*
 * Shows the export progress screen: a title, a cover image placed in a rectangle that the caller
 * supplies or that is derived from the session's template ratio, a hint below that rectangle, a
 * full-size overlay that paints progress on top of the cover, and a banner that starts hidden. The
 * rectangle must exist before initView runs, because the cover size and margins, the hint position
 * and every overlay drawing read it. updateProgress stores a fraction and redraws only the
 * overlay, which turns that fraction into the percent text, a dark mask over the unfinished part
 * and a vertical marker line.
 */
package com.taobao.tixel.magicwand.business.export.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.base.Session;
import com.taobao.tixel.magicwand.business.base.TemplateRatio;
import com.taobao.tixel.magicwand.common.constdef.UIConst;
import com.taobao.tixel.magicwand.common.view.ViewFactory;

class VideoExportProgressView extends FrameLayout {
    private ImageView mCover;
    private Paint mTextPaint;
    private Paint mMaskPaint;
    private Paint mLinePaint;
    private Rect mTextTmpRect;
    private RectF mRectF;
    private float mPercent = 0;
    private View mMaskView;
    private BannerView mBannerView;

    VideoExportProgressView(Context context) {
        this(context, null);
    }

    VideoExportProgressView(Context context, RectF rectF) {
        super(context);
        setWillNotDraw(false);
        this.mRectF = rectF;
        if (mRectF == null) {
            // With no rectangle from the caller, one is computed from the template ratio of the
            // current session.
            initRect();
        }

        mLinePaint = new Paint();
        mMaskPaint = new Paint();
        mTextPaint = new Paint();
        mTextTmpRect = new Rect();
        // Children are added in order: title, hint, cover, overlay, then banner, so the overlay
        // paints over the cover and the banner sits above everything.
        initView();

        initBannerView();
    }

    private void initRect() {
        float radio = TemplateRatio.getRatio(Session.ratio());
        mRectF = new RectF();

        // A ratio below 1 fixes the height to the screen minus dp80 at the top and dp225 at the
        // bottom, then derives the width; for example a viewHeight of 1000 and a ratio of 0.5625
        // give a width of 562.
        if (radio < 1) {//手机屏幕多数是长方形，如果不是竖视频，就把宽度填充满，高度居中
            int viewHeight = UIConst.SCREEN_HEIGHT - UIConst.dp80 - UIConst.dp225;
            mRectF.top = UIConst.dp80;
            mRectF.bottom = mRectF.top + viewHeight;
            int w = (int) (viewHeight * radio);
            // Subtraction binds tighter than the shift, so this is (SCREEN_WIDTH - w) / 2, which
            // centres the rectangle horizontally.
            mRectF.left = UIConst.SCREEN_WIDTH - w >> 1;
            mRectF.right = mRectF.left + w;
        } else {
            // A ratio of 1 or more fills the width minus dp25 on each side and derives the height
            // as width / ratio, truncated, so the height never exceeds the width.
            int width = UIConst.SCREEN_WIDTH - UIConst.dp25 * 2;
            mRectF.left = UIConst.SCREEN_WIDTH - width >> 1;
            mRectF.right = mRectF.left + width;
            mRectF.top = UIConst.dp80;
            mRectF.bottom = mRectF.top + (int) (width / radio);
        }
    }


    public void updateProgress(float progress) {
        // Callers pass a value from 0 to 100 and it is stored as a fraction, so 37.5 becomes
        // 0.375.
        this.mPercent = progress / 100;
        mMaskView.invalidate();
    }

    private void initView() {
        setBackgroundColor(UIConst.color_0F0F0F);
        initHint();
        initImageView();
        initMaskView();
        // Setting even a null listener makes the layout clickable, so it consumes touches and they
        // never reach views underneath.
        setOnClickListener(null);//拦截触摸事件
    }

    private void initImageView() {
        mCover = new ImageView(getContext());
        mCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) mRectF.width(), (int) mRectF.height());
        layoutParams.topMargin = (int) mRectF.top;
        layoutParams.leftMargin = (int) mRectF.left;
        addView(mCover, layoutParams);
    }

    private void initHint() {
        TextView title = ViewFactory.createTextView(getContext(), UIConst.color_C2DCFF, 18);
        title.setText(R.string.video_export_progress_title);
        LayoutParams titleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleLp.topMargin = UIConst.dp10;
        titleLp.gravity = Gravity.CENTER_HORIZONTAL;
        addView(title, titleLp);

        TextView hint = ViewFactory.createTextView(getContext(), UIConst.color_7A7F95, 14);
        hint.setText(R.string.video_export_progress_hint);
        LayoutParams hintLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The hint is placed dp30 below the bottom edge of the cover rectangle.
        hintLp.topMargin = (int) (mRectF.bottom + UIConst.dp30);
        hintLp.gravity = Gravity.CENTER_HORIZONTAL;
        addView(hint, hintLp);
    }

    private void initMaskView() {
        mMaskView = new View(getContext()){
            @Override
            protected void onDraw(Canvas canvas) {
                super.onDraw(canvas);
                // The progress edge on the x axis: with left 100, width 800 and a fraction of
                // 0.25, x is 300.
                int x = (int) (mRectF.left + mRectF.width() * mPercent);
                // The cast truncates, so 0.999 shows as 99% and only a full 1.0 shows 100%.
                String text = (int) (mPercent * 100) + "%";
                mTextPaint.setStyle(Paint.Style.FILL);
                mTextPaint.setColor(Color.WHITE);
                mTextPaint.setTextSize(UIConst.dp16);
                mTextPaint.getTextBounds(text, 0, text.length(), mTextTmpRect);
                // Text is centred on the progress edge, with its baseline dp28 above the cover.
                canvas.drawText(text, x - mTextTmpRect.width() / 2, mRectF.top - UIConst.dp28, mTextPaint);

                mMaskPaint.setColor(UIConst.percent_50_black);
                mMaskPaint.setStyle(Paint.Style.FILL);
                // The mask runs from the progress edge to the right side, darkening only the part
                // that is not yet exported.
                canvas.drawRect(x, mRectF.top, mRectF.right, mRectF.bottom, mMaskPaint);

                mLinePaint.setColor(Color.WHITE);
                mLinePaint.setStrokeWidth(4);
                // The marker line reaches dp8 past the top and bottom of the cover.
                canvas.drawLine(x, mRectF.top - UIConst.dp8, x, mRectF.bottom + UIConst.dp8, mLinePaint);
            }
        };
        // -1 means MATCH_PARENT, so the overlay shares this layout's coordinates and mRectF lines
        // up with the cover's margins.
        addView(mMaskView, -1, -1);
    }

    private void initBannerView() {
        mBannerView = new BannerView(getContext());
        LayoutParams lp = new LayoutParams(-1, UIConst.dp100);
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        lp.leftMargin = lp.rightMargin = UIConst.dp30;
        lp.bottomMargin = UIConst.dp60;
        addView(mBannerView, lp);
        // The banner stays hidden until showBannerView is called.
        mBannerView.setVisibility(GONE);
    }

    public void showBannerView() {
        mBannerView.setVisibility(VISIBLE);
    }

    public void loadCover(String cover) {
        // Memory and disk caching are both skipped, so each call loads the image again instead of
        // reusing a cached copy for the same path.
        Glide.with(mCover).load(cover).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(mCover);
    }
}
