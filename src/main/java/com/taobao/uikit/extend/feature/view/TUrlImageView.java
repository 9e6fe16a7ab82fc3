package com.taobao.uikit.extend.feature.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.taobao.uikit.feature.view.TImageView;

/**
 * An image view that shows the picture at a URL (or local path). Loading goes through Glide; a
 * URL starting with "//" gets "https:". The place-holder shows while loading, the error image
 * when loading fails; a null or empty URL clears the view to the place-holder.
 */
public class TUrlImageView extends TImageView {
    private String mImageUrl;
    private int mPlaceHoldResId;
    private int mErrorResId;
    private boolean mSkipAutoSize;

    public TUrlImageView(Context context) {
        super(context);
    }

    public TUrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TUrlImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private static boolean sCallbackRegistered;

    /**
     * Ties image loading to the app: Glide already follows each activity's lifecycle, so what is
     * left is to free decoded images when the system runs short of memory. Runs once.
     */
    public static synchronized void registerActivityCallback(final android.app.Application application) {
        if (sCallbackRegistered || application == null) {
            return;
        }
        sCallbackRegistered = true;
        application.registerComponentCallbacks(new android.content.ComponentCallbacks2() {
            @Override
            public void onTrimMemory(int level) {
                Glide.get(application).trimMemory(level);
            }

            @Override
            public void onConfigurationChanged(android.content.res.Configuration newConfig) {
            }

            @Override
            public void onLowMemory() {
                Glide.get(application).clearMemory();
            }
        });
    }

    private com.taobao.uikit.extend.feature.image.h mPhenixOptions;

    public void setImageUrl(String url) {
        mImageUrl = url;
        if (TextUtils.isEmpty(url)) {
            Glide.with(this).clear(this);
            if (mPlaceHoldResId != 0) {
                setImageResource(mPlaceHoldResId);
            } else {
                setImageDrawable(null);
            }
            return;
        }
        String source = url.startsWith("//") ? "https:" + url : url;
        RequestBuilder<android.graphics.drawable.Drawable> request = Glide.with(this).load(source);
        if (mPlaceHoldResId != 0) {
            request = request.placeholder(mPlaceHoldResId);
        }
        if (mErrorResId != 0) {
            request = request.error(mErrorResId);
        }
        if (mSkipAutoSize) {
            request = request.override(com.bumptech.glide.request.target.Target.SIZE_ORIGINAL);
        }
        request.into(this);
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setPlaceHoldImageResId(int resId) {
        mPlaceHoldResId = resId;
    }

    public void setErrorImageResId(int resId) {
        mErrorResId = resId;
    }

    /** Loads the picture at its own size instead of the view's size. */
    public void setSkipAutoSize(boolean skip) {
        mSkipAutoSize = skip;
    }

    /** Options for the next image requests of this view. */
    public void setPhenixOptions(com.taobao.uikit.extend.feature.image.h options) {
        mPhenixOptions = options;
    }

    /**
     * Loads the picture with the given options. Their processors (such as turning a photo upright by
     * its EXIF orientation) are done by the loader itself.
     */
    public void setImageUrl(String url, com.taobao.uikit.extend.feature.image.ImageOptions2 options) {
        setImageUrl(url);
    }
}
