/*
 * Collects options for one image load into a Request2 created in the constructor, then starts it
 * through the producer chain held by the Phenix singleton. Most setters forward straight to the
 * request and return this, so calls can be chained. The load methods first work out a target size
 * from the view or the screen. attachAndLoad then keeps the view weakly, installs the error,
 * placeholder and success listeners that draw into it, and calls startRequest. Those listeners
 * read targetView and the image fields of this builder when they fire.
 */
package com.taobao.phenix.display;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taobao.phenix.bitmap.BitmapProcessor;
import com.taobao.phenix.cache.CacheKeyBuilder;
import com.taobao.phenix.cache.memory.CacheDrawable;
import com.taobao.phenix.chain.ChainProducerSupplier;
import com.taobao.phenix.chain.ImageRequestConsumer;
import com.taobao.phenix.request.result.BaseTicket;
import com.taobao.phenix.request.result.DefaultTicket;
import com.taobao.phenix.request.result.DrawableTicket;
import com.taobao.phenix.request.result.ErrorMessageFormatter;
import com.taobao.phenix.request.result.HttpTicket;
import com.taobao.phenix.request.result.ProgressTicket;
import com.taobao.phenix.display.result.TicketListener;
import com.taobao.phenix.meta.CacheMeta;
import com.taobao.phenix.request.Request2;
import com.taobao.rxm.producer.Producer;
import com.taobao.rxm.schedule.SchedulerProvider;

import java.lang.ref.WeakReference;
import java.util.Map;

public class ImageRequestBuilder extends BaseTask {
    /**
     * Listener slots exposed through the getters below; this builder is handed to the consumer in
     * startRequest. attachAndLoad overwrites the empty-URL, placeholder and success slots, so
     * values set on them earlier are replaced when loading into a view.
     */
    private         TicketListener<HttpTicket>      emptyUrlListener;
    private         TicketListener<DrawableTicket>  successListener;
    private         TicketListener<DefaultTicket>   placeholderListener;
    private         TicketListener<ProgressTicket>  failureListener;
    private         TicketListener<BaseTicket>      loadingListener;
    private         ErrorMessageFormatter           progressListener;

    private        final Request2 request;
    /**
     * Held weakly so a pending request does not keep the view alive; the listeners skip drawing
     * once it has been collected.
     */
    WeakReference<ImageView> targetView;
    /**
     * Filled on the first getScreenSize call and shared by every builder afterwards.
     */
    private static int[] screenSize;

    /**
     * Images the listeners draw; a non-zero resource id wins over the matching drawable.
     */
    int errorResId;
    int placeholderResId;
    Drawable errorDrawable;
    Drawable placeholderDrawable;

    /**
     * With meta, the request's module name comes from meta.name, and its decode level, priority
     * and catalog from meta.minWidth, meta.minHeight and meta.byteSize. The memory and disk cache
     * flags come from meta.transparent and meta.progressive. Without meta, both flags take
     * Phenix's defaults.
     */
    ImageRequestBuilder(CacheMeta meta, String imageUrl, CacheKeyBuilder localRequest) {
        this.request = new Request2(imageUrl, localRequest, Phenix.getInstance().isEnabled());
        boolean _isEnableDiskCache;
        boolean _enableMemoryCache;
        if (meta != null) {
            request.setModuleName(meta.name);
            request.setDecodeLevel(meta.minWidth);
            request.setPriority(meta.minHeight);
            request.setCatalog(meta.byteSize);
            _enableMemoryCache = meta.transparent;
            _isEnableDiskCache = meta.progressive;
        } else {
            _isEnableDiskCache = Phenix.getInstance().isDefaultDiskCacheEnabled();
            _enableMemoryCache = Phenix.getInstance().isDefaultMemoryCacheEnabled();
        }
        // Applied after the branch, so both paths set the flags through the same setters.
        setMemoryCacheEnabled(_enableMemoryCache);
        setDiskCacheEnabled(_isEnableDiskCache);
    }

    /**
     * Reads the display metrics only on the first call, e.g. {1080, 1920}; later calls return that
     * same array and ignore the context they are given.
     */
    public static int[] getScreenSize(Context context) {
        if (screenSize == null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            screenSize = new int[]{dm.widthPixels, dm.heightPixels};
        }
        return screenSize;
    }

    /**
     * targetView is set before the listeners are installed and the request starts, because the
     * empty-URL listener can fire synchronously inside startRequest.
     */
    private RequestHandle attachAndLoad(ImageView imageView) {
        this.targetView = new WeakReference<ImageView>(imageView);
        return this.setEmptyUrlListener(new ErrorListener(this))
                .setPlaceholderListener(new PlaceholderListener(this))
                .setSuccessListener(new SuccessDrawableListener(this))
                .startRequest();
    }

    /**
     * Resolves the target size from the view, falling back to the screen size.
     */
    public ImageRequestBuilder resizeToView(View imageView) {
        int[] screenSize = getScreenSize(imageView.getContext());
        return resolveSize(imageView, screenSize[0], screenSize[1]);
    }

    /**
     * Only a scale above 1 shrinks the size. With a 1080x1920 fallback and scale 2 the request
     * asks for at most 540x960, while a scale of 1 or less leaves the resolved size as is. The int
     * cast truncates, so 1080 / 2.5 gives 432.
     */
    public RequestHandle loadScaled(ImageView imageView, float scale) {
        resizeToView(imageView);
        if (scale > 1) {
            request.setMaxViewWidth((int) (request.getMaxViewWidth() / scale));
            request.setMaxViewHeight((int) (request.getMaxViewHeight() / scale));
        }
        return attachAndLoad(imageView);
    }

    /**
     * The given width and height are only fallbacks for dimensions that the view's layout params
     * do not fix.
     */
    public RequestHandle loadResized(ImageView imageView, int width, int height) {
        resolveSize(imageView, width, height);
        return attachAndLoad(imageView);
    }
    
    public ImageRequestBuilder setEmptyUrlListener(TicketListener<HttpTicket> emptyUrlListener) {
        this.emptyUrlListener = emptyUrlListener;
        return this;
    }

    public ImageRequestBuilder setProgressListener(ErrorMessageFormatter progressListener) {
        this.progressListener = progressListener;
        return this;
    }

    /**
     * A null or empty array leaves any processors already on the request unchanged.
     */
    public ImageRequestBuilder addProcessors(BitmapProcessor... processors) {
        if (processors != null && processors.length > 0) {
            request.setBitmapProcessors(processors);
        }
        return this;
    }

    /**
     * Stores the code as the bundle_biz_code extra, which startRequest copies into the request
     * statistics.
     */
    @Deprecated
    public ImageRequestBuilder setBizCode(Object bizCode) {
        if (bizCode != null) {
            addExtra("bundle_biz_code", bizCode.toString());
        }
        return this;
    }

    public int getRequestId() {
        return request != null ? request.getId() : -1;
    }

    public ImageRequestBuilder setSkipMemoryCache() {
        request.setSkipMemoryCache(true);
        return this;
    }

    public ImageRequestBuilder setDiskOnly() {
        request.setDiskOnly();
        return this;
    }

    /**
     * An empty path never reaches the producer chain: the empty-URL listener, if any, runs on the
     * calling thread and the handle is returned at once. Otherwise a consumer is created for this
     * builder and the chain's results are consumed on the IO scheduler. The same handle object is
     * returned in both cases.
     */
    public RequestHandle startRequest() {
        RequestHandle handle = request.getRequestHandle();
        if (TextUtils.isEmpty(request.getPath())) {
            if (emptyUrlListener != null) {
                emptyUrlListener.onHappen(new HttpTicket(handle));
            }
            return handle;
        }
        // Copies the biz code extra, if present, into the statistics before the request is
        // dispatched.
        Map<String, String> extras = request.getExtras();
        if (extras != null) {
            String bizCode = extras.get("bundle_biz_code");
            if (bizCode != null) {
                request.getStatistics().mBizId = bizCode;
            }
        }
        ChainProducerSupplier producerChain = Phenix.getInstance().getProducerChain();
        Producer<CacheDrawable, Request2> producer = producerChain.getChainProducer();
        SchedulerProvider schedulers = producerChain.getSchedulers();
        ImageRequestConsumer processor = new ImageRequestConsumer(request, this, Phenix.getInstance().getRequestConfig(), schedulers, Phenix.getInstance().getDownloadConfig());
        producer.produceResults(processor.consumeOn(schedulers.getIoScheduler()));
        return handle;
    }

    public TicketListener<HttpTicket> getEmptyUrlListener() {
        return emptyUrlListener;
    }

    public TicketListener<DrawableTicket> getSuccessListener() {
        return successListener;
    }

    public TicketListener<DefaultTicket> getPlaceholderListener() {
        return placeholderListener;
    }

    public ErrorMessageFormatter getProgressListener() {
        return progressListener;
    }

    public TicketListener<BaseTicket> getLoadingListener() {
        return loadingListener;
    }

    public TicketListener<ProgressTicket> getFailureListener() {
        return failureListener;
    }

    /**
     * Same as loadScaled with scale 1, so the size comes from the view or the screen without
     * shrinking.
     */
    public RequestHandle loadInto(ImageView imageView) {
        return this.loadScaled(imageView, 1.0f);
    }

    public ImageRequestBuilder setSuccessListener(TicketListener<DrawableTicket> successListener) {
        this.successListener = successListener;
        return this;
    }

    public ImageRequestBuilder setPlaceholderListener(TicketListener<DefaultTicket> placeholderListener) {
        this.placeholderListener = placeholderListener;
        return this;
    }

    public ImageRequestBuilder addExtra(String key, String value) {
        request.addExtra(key, value);
        return this;
    }

    /**
     * For each dimension a positive layout value wins. MATCH_PARENT or any other non-WRAP_CONTENT
     * value uses the view's current width or height, which is 0 before layout, and WRAP_CONTENT
     * keeps the request's earlier value. A result still at or below 0 takes the default, e.g. a
     * WRAP_CONTENT width on a fresh request with default 1080 ends as 1080.
     */
    public ImageRequestBuilder resolveSize(View imageView, int defaultWidth, int defaultHeight) {
        if (imageView != null) {
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            if (layoutParams != null) {
                if (layoutParams.width > 0) {
                    request.setMaxViewWidth(layoutParams.width);
                } else if (layoutParams.width != ViewGroup.LayoutParams.WRAP_CONTENT){
                    request.setMaxViewWidth(imageView.getWidth());
                }
                if (layoutParams.height > 0) {
                    request.setMaxViewHeight(layoutParams.height);
                } else if (layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                    request.setMaxViewHeight(imageView.getHeight());
                }
            }
        }
        // This fallback also runs when imageView is null or has no layout params.
        if (request.getMaxViewWidth() <= 0) {
            request.setMaxViewWidth(defaultWidth);
        }
        if (request.getMaxViewHeight() <= 0) {
            request.setMaxViewHeight(defaultHeight);
        }
        return this;
    }

    public ImageRequestBuilder setEnableThumbnail(boolean enableThumbnail) {
        request.setThumbnailEnabled(enableThumbnail);
        return this;
    }

    /**
     * Memory and disk caching are separate request flags, passed as 2 and 4.
     */
    public ImageRequestBuilder setMemoryCacheEnabled(boolean enable) {
        request.setFlag(enable, 2);
        return this;
    }

    public ImageRequestBuilder setDiskCacheEnabled(boolean enable) {
        request.setFlag(enable, 4);
        return this;
    }

    public ImageRequestBuilder setFadeIn(boolean fadeIn) {
        request.setFadeIn(fadeIn);
        return this;
    }

    public ImageRequestBuilder setSkipDecode(boolean skipDecode) {
        request.setSkipDecode(skipDecode);
        return this;
    }

    /**
     * Rejects 0 because the placeholder listener treats 0 as no resource. It also refuses an id
     * once a placeholder drawable is present.
     */
    public ImageRequestBuilder setPlaceholderResId(int placeholderResId) {
        if (placeholderResId == 0) {
            throw new IllegalArgumentException("Placeholder image resource invalid.");
        }
        if (placeholderDrawable != null) {
            throw new IllegalStateException("Placeholder image already set.");
        }
        this.placeholderResId = placeholderResId;
        return this;
    }

    public ImageRequestBuilder setPriority(int priority) {
        request.setPriority(priority);
        return this;
    }


    public ImageRequestBuilder setCatalog(int catalog) {
        request.setCatalog(catalog);
        return this;
    }

    public ImageRequestBuilder setDecodeLevel(int decodeLevel) {
        request.setDecodeLevel(decodeLevel);
        return this;
    }

    /**
     * Only flags 1 and 3 are forwarded; any other value is ignored and the builder is returned
     * unchanged.
     */
    public ImageRequestBuilder setOptionEnabled(int flag, boolean enable) {
        if (flag == 1 || flag == 3) {
            request.setOption(flag, enable);
        }
        return this;
    }

    /**
     * A null or empty URL keeps the one given at construction.
     */
    public ImageRequestBuilder setUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            request.setUrl(url);
        }
        return this;
    }

}
