/*
 * Holds one image page of the preview pager. bind picks a URL from the MediaInfo, shows a
 * MediaStore thumbnail when a positive bucket id is found, then starts an image request whose
 * success callback fills photoView. The latest request is kept in ticket so that a later bind of
 * the reused view can cancel it first. Long presses go through ImageLongClickListener, which asks
 * extractBitmap for the shown bitmap, and the base bind adds the pull-down and click handlers.
 * recycle clears the drawable when the adapter destroys the page.
 */
package com.taobao.qui.component.mediaPreview.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.taobao.qui.ImageBridge;
import com.taobao.qui.QuiResources;
import com.taobao.qui.component.mediaPreview.model.MediaInfo;
import com.taobao.qui.media.preview.widget.PinchImageView;

import java.util.List;

public class ImageViewHolder extends MediaViewHolder {
    PinchImageView photoView;
    /**
     * Request from the latest bind that had a non-empty URL; null before that.
     */
    private com.taobao.phenix.g.g ticket;

    ImageViewHolder(View view, Context mContext, boolean pullDownEnabled) {
        super(view, mContext, pullDownEnabled);
        photoView = (PinchImageView) view.findViewById(QuiResources.id.iv_gallery_photo);
    }

    @Override
    public void bind(List<MediaInfo> mediaList, int position,MediaPreviewPagerAdapter.PullDismissListener pullListener, MediaPreviewPagerAdapter.ItemActionListener actionListener) {
        // Without the photo view nothing is bound, including the base click and pull-down
        // handlers.
        if (null == photoView) {
            return;
        }
        // Cancel the request from the previous bind before starting one for this position.
        if(this.ticket != null){
            this.ticket.cancel();
        }
        String url = null;
        MediaInfo mediaInfo = mediaList.get(position);
        if(mediaInfo != null && !TextUtils.isEmpty(mediaInfo.getLocalUrl())){
            url = mediaInfo.getLocalUrl();
            if(!url.startsWith("file://")){
                url = com.taobao.phenix.request.d.wrapFile(mediaInfo.getLocalUrl());
            }
        }else if(mediaInfo != null && !TextUtils.isEmpty(mediaInfo.getMediaUrl())){//网络图片
            url = mediaInfo.getMediaUrl();
        }
        // If neither URL is set, no request starts and ticket keeps the previous value.
        if (!TextUtils.isEmpty(url)) {
            long bucketId = ImageBridge.getBucketId(url);
            // Only a positive id from ImageBridge.getBucketId is used as a MediaStore image id, to
            // fetch a MINI_KIND thumbnail that is shown before the request below completes.
            if (bucketId > 0) {
                Bitmap thumbnail = MediaStore.Images.Thumbnails.getThumbnail(mContext.getContentResolver(), bucketId, MediaStore.Images.Thumbnails.MINI_KIND, null);
                photoView.setImageBitmap(thumbnail);
            }
            this.ticket = com.taobao.phenix.g.b.ajz().qp(url).d(photoView, 1080, 1920)
                    // 显示成功消息注册
                    .b(new ImageSuccessListener(this))
                    .a(new ImageFailureListener(this)).
                            ajO();
        }

        // Runs on every bind, since the view may come from the recycle queue carrying state from
        // another position.
        photoView.setTouchable(true);
        photoView.reset();
        photoView.setOnLongClickListener(new ImageLongClickListener(this,actionListener));
        // The base bind attaches its pull-down and click handlers to getView(), which here is
        // photoView.
        super.bind(mediaList, position, pullListener, actionListener);
    }

    /**
     * Returns the bitmap behind an ImageView's drawable, falling back to its background. It
     * returns null for a non-ImageView, when there is no drawable, or when the drawable is not a
     * BitmapDrawable.
     */
    final Bitmap extractBitmap(View view) {
        if (view instanceof ImageView) {
            Drawable drawable = ((ImageView) view).getDrawable();
            if (null == drawable) {
                drawable = view.getBackground();
            }
            if (null == drawable) {
                return null;
            }
            if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
        }
        return null;
    }

    @Override
    public void recycle() {
        if(null != photoView){
            photoView.setImageDrawable(null);
        }
    }

    /**
     * Pull-down start and reset need no change on image pages.
     */
    @Override
    public void onShow(){
    }

    @Override
    public void onRestore() {
    }

    /**
     * This view receives the base class's touch and click listeners.
     */
    @Override
    public View getView() {
        return this.photoView;
    }
}
