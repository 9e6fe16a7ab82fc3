/*
 * One emoji cell: a FrameLayout with a centred 40dp image. bind loads the image from a path and
 * sets a click that reports that path to the listener.
 */
package com.taobao.tixel.magicwand.business.edit.sticker.emoji;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taobao.taopai.embed.ImageSupport;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;

/**
 * 钉钉表情 item
 */
public class StickerEmojiItemView extends FrameLayout {

    private ImageView imageView;
    /**
     * May be null; clicks then do nothing.
     */
    private OnItemClickListener itemClickListener;

    public StickerEmojiItemView(Context context, OnItemClickListener listener) {
        super(context);
        itemClickListener = listener;
        initView();
    }

    private void initImageView() {
        imageView = new ImageView(getContext());
        LayoutParams lp = new LayoutParams(ThemeConstants.dimen40Dp, ThemeConstants.dimen40Dp);
        lp.gravity = Gravity.CENTER;
        addView(imageView, lp);
    }

    private void initView() {
        initImageView();
    }

    /**
     * Forwards only the path to the listener.
     */
    private void notifyItemClick(String path, View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(path);
        }
    }

	public void bind(String path) {
		// A null path leaves the view as it was, with no image load and no new click handler.
		if (path == null) {
			return;
		}
		ImageSupport.setImageUrl(imageView, path);
		// The lambda keeps this path, so a recycled view reports whatever path it was last bound
		// to.
		setOnClickListener(view -> notifyItemClick(path, view));
	}

    public interface OnItemClickListener {
        void onItemClick(String filePath);
    }
}
