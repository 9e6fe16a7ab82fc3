// Stand-in for outside code: live stream card view, written from its callers. There is no live
// player here: the card shows the stream's cover picture.
package com.taobao.taolive.uikit.livecard;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class TaoliveCardv2 extends FrameLayout {
    private final ImageView coverView;
    private String bizId;
    private String style;

    /** Receives the card's clicks. */
    public interface CardClickListener {
    }

    private CardClickListener clickListener;

    public void setCardClickListener(CardClickListener listener) {
        this.clickListener = listener;
    }

    public TaoliveCardv2(Context context) {
        super(context);
        coverView = new ImageView(context);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(coverView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setParams(int width, int height, String bizId, String cover, String style) {
        this.bizId = bizId;
        this.style = style;
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null && width > 0 && height > 0) {
            lp.width = width;
            lp.height = height;
            setLayoutParams(lp);
        }
        if (cover != null && !cover.isEmpty()) {
            Glide.with(getContext().getApplicationContext()).load(cover).into(coverView);
        } else {
            coverView.setImageDrawable(null);
        }
    }

    public void playVideo() {
    }

    public void stopVideo() {
    }

    public void destroy() {
        Glide.with(getContext().getApplicationContext()).clear(coverView);
        coverView.setImageDrawable(null);
    }
}
