/*
 * Shows a guide image or guide text over a FrameLayout when the engine sends a type-1 callback
 * carrying JSON. onBizCallBack hops to the main thread. checkShowGuide parses the JSON on a pool
 * thread, then returns to the main thread and picks the image path if imagePath is set, otherwise
 * the text path. Both views are created on first use, reused afterwards, and hidden by a delayed
 * runnable after stayTime milliseconds. release removes the views and nulls them, so a later
 * message builds them again.
 */
package com.taobao.taopai.stage.guide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.taobao.android.librace.MediaChainEngine;
import com.taobao.tao.log.TLog;
import com.taobao.tixel.log.Logger;

import java.io.File;

/**
 * @Description: race端收到toast消息后,显示的处理类,负责接收消息,展示提示图/文字
 */
public class GuideShow implements MediaChainEngine.BizCallBackListener {
    private static final String TAG = "GuideShow";
    // type=1 开头的toast消息传递过来,代表toast
    private static final int RACE_TOAST = 1;

    /**
     * Container the guide views are added to; until it is set, checkShowGuide logs and drops every
     * message.
     */
    private FrameLayout mParentLayout;
    /**
     * Created on first use by addImageView or addTextView, and set back to null by release.
     */
    ImageView mCoverIv;
    TextView mTextView;
    /**
     * Directory that the JSON's imagePath is resolved against in loadImage.
     */
    String mStickerDir;

    /**
     * Main-thread handler that carries all view work and both dismiss timers, so removeCallbacks
     * on it can cancel a pending hide.
     */
    Handler mUIHandler = new Handler(Looper.getMainLooper());

    /**
     * Posted so the directory swap and the hiding of any guide left from the previous sticker run
     * in order with other queued view work on the main thread.
     */
    public void setCurrentStickerDir(String stickerDir) {
        mUIHandler.post(() -> {
            mStickerDir = stickerDir;
            if (mTextView != null) {
                mTextView.setVisibility(View.GONE);
            }
            if (mCoverIv != null) {
                mCoverIv.setVisibility(View.GONE);
            }
        });
    }

    public GuideShow() {

    }

    public void setParentLayout(FrameLayout parentLayout) {
        this.mParentLayout = parentLayout;
    }

    private void addImageView() {
        // Needs mParentLayout to be non-null; checkShowGuide returns early before showImage can
        // reach this when it is null.
        mCoverIv = new ImageView(mParentLayout.getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        params.gravity = Gravity.CENTER;
        mParentLayout.addView(mCoverIv, params);
    }

    private void addTextView() {
        mTextView = new TextView(mParentLayout.getContext());
        // Text wraps to at most three lines and is cut with an ellipsis at the end.
        mTextView.setMaxLines(3);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setEllipsize(TextUtils.TruncateAt.END);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        params.gravity = Gravity.CENTER;
        mParentLayout.addView(mTextView, params);
    }

    /**
     * Runs on the main thread, posted from onBizCallBack. A parse exception or a null result is
     * only logged and shows nothing.
     */
    private void checkShowGuide(final String json) {
        if (mParentLayout == null) {
            Logger.error(TAG, "parentLayout is null");
            return;
        }
        // 走线程池解析json
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            GuideContentBean bean = null;
            try {
                bean = JSON.parseObject(json, GuideContentBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bean == null) {
                Logger.error(TAG, "error json " + json);
                return;
            }
            GuideContentBean finalBean = bean;
            // 这一步会 viewCreate和message动作,放到主线程
            mUIHandler.post(() -> {
                if (finalBean.imagePath != null) {
                    showImage(finalBean);
                } else if (finalBean.textContent != null) {
                    showText(finalBean);
                }
            });
        });
    }

    /**
     * Hides both views but keeps them attached for reuse, unlike release.
     */
    final void clearGuides() {
        if (mCoverIv != null) {
            mCoverIv.setVisibility(View.GONE);
        }
        if (mTextView != null) {
            mTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Decodes off the main thread from mStickerDir, a separator and imagePath, so "dir" and
     * "a.png" give "dir/a.png". A null bitmap posts nothing.
     */
    private void loadImage(GuideContentBean bean) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = BitmapFactory.decodeFile(mStickerDir + File.separator + bean.imagePath);

                    if (bitmap != null) {
                        mUIHandler.post(() -> {
                            // release may have nulled the view between the decode and this post
                            // running.
                            if (mCoverIv == null) {
                                return;
                            }
                            if (mTextView != null) {
                                mTextView.setVisibility(View.GONE);
                            }
                            mCoverIv.setImageBitmap(bitmap);
                            // INVISIBLE keeps the view in layout so it is measured with the new
                            // bitmap; the inner post runs after that pass, so getWidth and
                            // getHeight give the new size to setViewPosition.
                            mCoverIv.setVisibility(View.INVISIBLE);
                            mCoverIv.post(() -> {
                                if (mCoverIv == null) {
                                    return;
                                }
                                mCoverIv.setVisibility(View.VISIBLE);
                                setViewPosition(mCoverIv, mCoverIv.getWidth(), mCoverIv.getHeight(), bean);
                            });
                            // Cancels both pending hides so a timer from an earlier message cannot
                            // hide this image early, then schedules its own hide after stayTime
                            // ms.
                            mUIHandler.removeCallbacks(mImageDismissRun);
                            mUIHandler.removeCallbacks(mTextDismissRun);
                            mUIHandler.postDelayed(mImageDismissRun, bean.stayTime);
                        });
                    }
                } catch (Exception e) {
                    TLog.loge(TAG, "show image error");
                }
            }
        });
    }

    /**
     * 设置imageview展示尺寸
     */
    private void setImageScale(GuideContentBean bean) {
        // imageScale is a uniform visual scale, default 1; scaling does not change the layout
        // size, so setViewPosition computes margins from the unscaled size.
        float f = GuideParseUtils.convertScaleFloat(bean.imageScale, 1);
        mCoverIv.setScaleX(f);
        mCoverIv.setScaleY(f);
        // When positive, width and height become that fraction of the parent's width and height
        // respectively, e.g. 0.5 on a 1080x1920 parent gives 540x960; a parent not yet laid out
        // reports 0.
        float portraitWidthFloat = GuideParseUtils.convertScaleFloat(bean.imageWidthScaleOfPortrait, 0);
        if (portraitWidthFloat > 0) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mCoverIv.getLayoutParams();
            layoutParams.width = (int) (mParentLayout.getWidth() * portraitWidthFloat);
            layoutParams.height = (int) (mParentLayout.getHeight() * portraitWidthFloat);
            mCoverIv.setLayoutParams(layoutParams);
        }
    }

    /**
     * Posted with a delay of stayTime by showText; cancelled by the next showText, by loadImage
     * and by release.
     */
    Runnable mTextDismissRun = new Runnable() {
        @Override
        public void run() {
            if (mTextView != null) {
                mTextView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Posted with a delay of stayTime by loadImage; cancelled by the next loaded image and by
     * release.
     */
    Runnable mImageDismissRun = new Runnable() {
        @Override
        public void run() {
            if (mCoverIv != null) {
                mCoverIv.setVisibility(View.GONE);
            }
        }
    };

    /**
     * pX and pY are fractions of the free space, default 0.5. Exactly 0.5 for both keeps CENTER
     * gravity with zero margins. Any other pair switches to top-left gravity with margins; e.g. a
     * 1080 parent, a 200 view and pX 0.25 give leftMargin (1080-200)*0.25 = 220. 0 is flush left
     * or top, and 1 is flush right or bottom.
     */
    final void setViewPosition(View view, int width, int height, GuideContentBean bean) {
        float pX = GuideParseUtils.convertScaleFloat(bean.showPositionX, 0.5f);
        float pY = GuideParseUtils.convertScaleFloat(bean.showPositionY, 0.5f);
        int gravity = Gravity.CENTER;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        if (pX != 0.5f || pY != 0.5f) {
            gravity = Gravity.TOP | Gravity.LEFT;
            layoutParams.leftMargin = (int) ((mParentLayout.getMeasuredWidth() - width) * pX);
            layoutParams.topMargin = (int) ((mParentLayout.getMeasuredHeight() - height) * pY);
        } else {
            layoutParams.topMargin = 0;
            layoutParams.leftMargin = 0;
        }
        layoutParams.gravity = gravity;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Scale and size are applied here synchronously, while the bitmap, the final position and the
     * dismiss timer arrive later from loadImage.
     */
    final void showImage(GuideContentBean bean) {
        // TODO 倒计时展示,如果图片没下载下来该怎么处理
        if (mTextView != null) {
            mTextView.setVisibility(View.GONE);
        }
        if (mCoverIv != null) {
            mCoverIv.setVisibility(View.VISIBLE);
        } else {
            addImageView();
        }
        setImageScale(bean);
        loadImage(bean);
    }

    /**
     * Unlike the image path, this runs fully synchronously on the main thread.
     */
    final void showText(GuideContentBean bean) {
        if (mCoverIv != null) {
            mCoverIv.setVisibility(View.GONE);
        }
        if (mTextView != null) {
            mTextView.setVisibility(View.VISIBLE);
        } else {
            addTextView();
        }
        // Size is in dip, falling back to 15 when fontSize is zero or negative; bold applies only
        // when fontStyle equals "bold" exactly.
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, bean.fontSize > 0 ? bean.fontSize : 15);
        mTextView.getPaint().setFakeBoldText(TextUtils.equals(bean.fontStyle, "bold"));
        mTextView.setTextColor(GuideParseUtils.parseColor(bean.fontColor));
        mTextView.setText(bean.textContent);

        // Measures by hand, bounded by the parent's size, so setViewPosition has a real size
        // before the next layout pass.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(mParentLayout.getWidth(), View.MeasureSpec.AT_MOST);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(mParentLayout.getHeight(), View.MeasureSpec.AT_MOST);
        mTextView.measure(widthSpec, heightSpec);

        setViewPosition(mTextView, mTextView.getMeasuredWidth(), mTextView.getMeasuredHeight(), bean);
        // Only the text timer is reset; the image timer is left pending, but the image is already
        // GONE.
        mUIHandler.removeCallbacks(mTextDismissRun);
        mUIHandler.postDelayed(mTextDismissRun, bean.stayTime);
    }

    @Override
    public void onBizCallBack(int type, String json) {
        // Only type 1 with a non-empty payload is handled. Posting keeps the layout check and all
        // later view work on the main thread.
        if (type == RACE_TOAST && !TextUtils.isEmpty(json)) {
            mUIHandler.post(() -> {
                checkShowGuide(json);
            });
        }
    }

    public void release(){
        // Posted so removal runs after any queued show work. mParentLayout is kept, so a later
        // message can recreate the views.
        mUIHandler.post(() -> {
            if (mTextView == null && mCoverIv == null){
                return;
            }
            mUIHandler.removeCallbacks(mImageDismissRun);
            mUIHandler.removeCallbacks(mTextDismissRun);
            mParentLayout.removeView(mTextView);
            mParentLayout.removeView(mCoverIv);
            mCoverIv = null;
            mTextView = null;
        });
    }
}
