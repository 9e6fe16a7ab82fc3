/*
 * Loads local image files into ImageViews through one shared instance and keeps scaled bitmaps in
 * an LRU cache bounded by byte size. On a cache hit, loadImage sets the bitmap at once. On a miss,
 * it files the view under the path and starts a background decode only if none is pending for that
 * path, so later requests for the same path join the pending one. When the decode ends,
 * onPostExecute offers the bitmap to each still-live view whose latest requested path is that one,
 * then drops the path's view set.
 */
package com.taobao.taopai.business.share.imgpicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import androidx.collection.LruCache;

import com.taobao.taopai.business.util.MediaUtil;
import com.taobao.taopai.business.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.WeakHashMap;
import java.util.concurrent.LinkedBlockingQueue;

public class LocalImageLoader
{
    /**
     * Budget in bytes (10 MiB), measured against Bitmap.getByteCount in ImageCache.sizeOf.
     */
    int cacheSize = 10 * 1024 * 1024;

    /**
     * Holds the latest key requested for each view, so a view reused for another path is skipped
     * when an older load finishes.
     */
    WeakHashMap<ImageView, String> imageView2KeyMap = new WeakHashMap();//存储ImageView associate的 key

    /**
     * Views are held weakly; cleared references are pruned whenever getImageViewListForKey walks
     * the set.
     */
    HashMap<String, HashSet<WeakReference<ImageView>>> key2ImageViewMap = new HashMap();//按key归档ImageView

    LinkedBlockingQueue<Runnable> blockingQueue = new LinkedBlockingQueue() ;//异步任务队列

    /**
     * A key stays here from the start of its decode until onPostExecute, which keeps duplicate
     * decodes of one path from starting.
     */
    HashSet<String> keyInLoadSet = new HashSet();//存储加载中的key

    ImageCache cache = new ImageCache(cacheSize);


    /**
     * Private so that getInstance's InstanceHolder copy is the only instance.
     */
    private LocalImageLoader(){}


    /**
     * Counts live views only; building the list also prunes the key's cleared weak references.
     */
    private int getCountOfImageViewForKey(String key){
        ArrayList<ImageView> imageViews = getImageViewListForKey(key);
        int count = imageViews.size();
        imageViews.clear();
        return count;
    }


    /**
     * Returns strong references to the views still alive and removes dead references from the
     * stored set while iterating, so the set shrinks as views are collected.
     */
    private ArrayList<ImageView> getImageViewListForKey(String key){
        ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
        HashSet<WeakReference<ImageView>> weakImageViews = key2ImageViewMap.get(key);
        if(null == weakImageViews)
            return imageViews;

        Iterator it = weakImageViews.iterator();
        while(it.hasNext()){
            WeakReference<ImageView> imageViewWeakReference = (WeakReference<ImageView>) it.next();
            if(imageViewWeakReference.get()!=null){
                imageViews.add(imageViewWeakReference.get());
            }else
                it.remove();
        }
        return imageViews;
    }

    /**
     * InstanceHolder is initialised on first access, so the loader is created lazily when the JVM
     * first loads that holder class.
     */
    public static LocalImageLoader getInstance() {
        return LocalImageLoader.InstanceHolder.instance;
    }

    public void clear(){
        imageView2KeyMap.clear();
        key2ImageViewMap.clear();
        blockingQueue.clear();
        cache.evictAll();
    }

    public void destroy(){
        clear();
    }

    /**
     * Returns true only when the bitmap came from the cache and was set synchronously; false means
     * it may arrive later via onPostExecute.
     */
    public boolean loadImage(String imgPath, ImageView imageView){
        String key = imgPath;
        Bitmap cacheBitmap = cache.get(key);
        if(null==cacheBitmap) {

            WeakReference imageViewWeakRef = new WeakReference<ImageView>(imageView);
            // Recording the key before the in-load check means a view that joins a pending load is
            // still matched in onPostExecute.
            imageView2KeyMap.put(imageView, key);
            HashSet<WeakReference<ImageView>> weakImageViews = key2ImageViewMap.get(key);
            if(null==weakImageViews) {
                weakImageViews = new HashSet<>();
                key2ImageViewMap.put(key, weakImageViews);
            }
            weakImageViews.add(imageViewWeakRef);



            // A decode for this path is already running; the view was added to its set above and
            // will be served when that task ends.
            if(keyInLoadSet.contains(key))
                return false;
            keyInLoadSet.add(key);

            Holder holder = new Holder();
            holder.imageViewRef = imageViewWeakRef;
            holder.imgPath = imgPath;
            holder.imgKey = key;

            ImageLoadTask task = new ImageLoadTask();
            // Runs on the shared thread pool, so decodes of different paths can overlap.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, holder);
            return false;
        }else{
            // Overwrites any older key for this view so that a pending load for a previous path
            // does not replace this bitmap.
            imageView2KeyMap.put(imageView, key);
            imageView.setImageBitmap(cacheBitmap);
            return true;
        }
    }


    /**
     * Sizes entries by byte count; for example a 320x240 ARGB_8888 bitmap costs 307,200 bytes, so
     * about 34 of them fit in 10 MiB.
     */
    class ImageCache extends LruCache<String, Bitmap> {
        public ImageCache(int maxSizeByte) {
            super(maxSizeByte);
        }

        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    }


    /**
     * Decodes in the background and delivers on the main thread; the holder field carries the
     * request from doInBackground to onPostExecute.
     */
    class ImageLoadTask extends AsyncTask<Holder, Void, Bitmap>{
        /**
         * Separates a null result caused by OutOfMemoryError from one where decodeFile simply
         * returned null.
         */
        private boolean outOfMemoryFlag = false;
        Holder holder;
        @Override
        protected Bitmap doInBackground(Holder... params) {
            this.holder = params[0];
            String path = holder.imgPath;
            String key = holder.imgKey;
            Bitmap bStrm = null;
            try{
                // Decodes the file at full size; only an OutOfMemoryError is caught here, and any
                // other throwable propagates out.
                bStrm = BitmapFactory.decodeFile(path);
            }catch (OutOfMemoryError error){
                outOfMemoryFlag = true;
                return null;
            }

            if(bStrm!=null){
                // Only the scaled copy is cached and returned, so cache entries depend on
                // MediaUtil.scaleBitmap's output size.
                Bitmap scaledBitmap = MediaUtil.scaleBitmap(bStrm, 320);
                cache.put(key, scaledBitmap);
                return scaledBitmap;
            }

            return bStrm;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);

            // The toast needs a Context, taken from the requesting view if it has not been
            // collected.
            if(null == bitmap&&outOfMemoryFlag){
                ImageView imageView = holder.imageViewRef.get();
                if(null!=imageView) {
                    Context context = imageView.getContext();
                    if (null != context) {
                        ToastUtil.toastLongShow(context, "图片太大了，内存爆掉了~试试非原图加载哦~");
                    }
                }
            }

            String key = holder.imgKey;
            // Counting happens before the key leaves keyInLoadSet so the decision below reflects
            // the views waiting now.
            int countOfImageView = getCountOfImageViewForKey(key);
            //1. remove key in set in loading
            keyInLoadSet.remove(key);
            // With live views but a null bitmap, the loop below sets null and so clears those
            // views.
            if(countOfImageView>0||bitmap!=null) {
                //2. set bitmap to view
                ArrayList<ImageView> imageViews = getImageViewListForKey(key);
                if(imageViews.size()==0)
                    return;
                for(ImageView imageView: imageViews) {
                    String keyForImageView = imageView2KeyMap.get(imageView);
                    // Skips views whose latest request is another path, such as a recycled list
                    // cell.
                    if(null!=keyForImageView&&keyForImageView.equals(key)) {
                        if(null!=imageView){

                            // a Boolean tag of false blocks setting the bitmap
                            boolean setflag = true;
                            try{
                                // A null tag makes the unboxing throw NullPointerException and a
                                // non-Boolean tag throws ClassCastException; both are caught, so
                                // setflag stays true and the bitmap is set.
                                setflag = (Boolean) imageView.getTag();
                            }catch (Exception e){

                            }
                            if(setflag)
                                imageView.setImageBitmap(bitmap);
                        }
                        // Each delivered view is unlinked, so a later request for it starts from a
                        // clean mapping.
                        imageView2KeyMap.remove(imageView);
                    }
                }
                imageViews.clear();
            }
            // Later requests for this key must register again; a cache hit will then serve them
            // synchronously.
            key2ImageViewMap.remove(key);
        }

    }

    /**
     * Request data passed from loadImage to the task; imageViewRef is the first requesting view
     * and is used only for the out-of-memory toast.
     */
    class Holder{
        String imgPath;
        String imgKey;
        WeakReference<ImageView> imageViewRef;
    }


    private static class InstanceHolder {
        private static LocalImageLoader instance = new LocalImageLoader();
    }
}
