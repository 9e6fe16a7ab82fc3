/*
 * Page holder for images. bind chooses a preview URL for the MediaInfo at the given position and
 * shows a MediaStore thumbnail when one is found. It then starts a Phenix load whose success
 * listener swaps in the loaded image. The pending load is kept in ticket, so a later bind on a
 * reused holder cancels it first. The holder also supplies the bitmap handed to long-click
 * listeners, and clears the image when the adapter recycles the page.
 */
package com.taobao.qui.media.preview.adapter;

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
import com.taobao.qui.media.preview.model.MediaInfo;
import com.taobao.qui.media.preview.widget.PinchImageView;

import java.util.List;

public class ImageItemHolder extends MediaItemHolder {



    PinchImageView photoView;
    private com.taobao.phenix.g.g ticket;

    ImageItemHolder(View itemView, Context context, boolean pullDownEnable) {
        super(itemView, context, pullDownEnable);
        photoView = itemView.findViewById(QuiResources.id.iv_gallery_photo);
    }

    /**
     * Returns the bitmap behind an ImageView's drawable, falling back to its background. A view
     * that is not an ImageView, a view with neither drawable nor background, and any drawable that
     * is not a BitmapDrawable all give null.
     */
    final Bitmap extractBitmap(View targetView) {
        if (targetView instanceof ImageView) {
            ImageView imageView = (ImageView) targetView;
            Drawable drawable = imageView.getDrawable();
            if (drawable == null) {
                drawable = targetView.getBackground();
                if (drawable == null) {
                    return null;
                }
            }
            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                return bitmapDrawable.getBitmap();
            }
        }
        return null;
    }

    @Override
    public void bind(List<MediaInfo> list, int position, MediaPreviewPagerAdapter.PageCallback swipeCallback, MediaPreviewPagerAdapter.ItemActionListener actionListener) {
        if (photoView != null) {
            // The request left from a previous bind of this reused holder is cancelled before a
            // new one replaces ticket.
            if (ticket != null) {
                ticket.cancel();
            }
            MediaInfo mediaInfo = list.get(position);
            String previewUrl = null;
            if (mediaInfo != null && !TextUtils.isEmpty(mediaInfo.getLocalUrl())) {
                previewUrl = mediaInfo.getLocalUrl();
                if (!previewUrl.startsWith("file://")) {
                    previewUrl = com.taobao.phenix.request.d.wrapFile(mediaInfo.getLocalUrl());
                }
            } else if (mediaInfo != null && !TextUtils.isEmpty(mediaInfo.getMediaUrl())) {
                previewUrl = mediaInfo.getMediaUrl();
            }
            if (!TextUtils.isEmpty(previewUrl)) {
                // 通过local id 加载缩略图
                long id = ImageBridge.getBucketId(previewUrl);
                // Only a positive id loads a MINI_KIND thumbnail; it stays until the success
                // listener sets the loaded drawable.
                if (id > 0) {
                    Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(mContext.getContentResolver(), id, MediaStore.Images.Thumbnails.MINI_KIND, null);
                    photoView.setImageBitmap(bitmap);
                }
                ticket = com.taobao.phenix.g.b.ajz().qp(previewUrl)
                        .d(photoView, 1080, 1920)
                        .b(new ImageSuccessListener(this))
                        .a(new ImageEventListener(this))
                        .ajO();
            }
            photoView.setTouchable(true);
            photoView.reset();
            photoView.setOnLongClickListener(new ImageLongClickListener(this, actionListener));

            // Installs the pull-down and click listeners on photoView, which is what getView
            // returns.
            super.bind(list, position, swipeCallback, actionListener);
        }
    }

    @Override
    public void recycle() {
        if (photoView != null) {
            photoView.setImageDrawable(null);
        }
    }

    @Override
    public void onPullDownStart() {

    }

    @Override
    public void onPullDownReset() {

    }

    @Override
    public View getView() {
        return photoView;
    }
}
