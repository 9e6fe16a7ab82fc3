/*
 * Drives live cards (TaoliveCardv2 or TLWeiTaoCard views that the caller creates) through a single
 * shared instance. bindCard sets a card's size, id, cover and style. play and destroy dispatch on
 * the view's runtime type, and views of any other type are ignored. init only records params in a
 * static field that play checks, so play does nothing until init has run with non-null params.
 * Position and state queries return fixed values because no playback state is kept here.
 */
package com.taobao.tao.flexbox.layoutmanager.video.playback;

import android.content.Context;
import android.view.View;

import com.taobao.tao.flexbox.layoutmanager.video.VideoCallback;
import com.taobao.tao.flexbox.layoutmanager.video.model.DestroyOptions;
import com.taobao.tao.flexbox.layoutmanager.video.model.VideoParams;
import com.taobao.taolive.uikit.livecard.TLWeiTaoCard;
import com.taobao.taolive.uikit.livecard.TaoliveCardv2;

public class CardPlayback extends BasePlayback{
    /**
     * The single instance returned by playback(); every caller shares it.
     */
    static CardPlayback instance = new CardPlayback();

    /**
     * Static, so the most recent init call from any caller decides whether play proceeds.
     */
    private static VideoParams params;

    /**
     * params must be non-null for card views. TaoliveCardv2 receives a fixed style name, while
     * TLWeiTaoCard receives params.cardStyle.
     */
    public static void bindCard(View viewObj, int startState, int cardWidth, int cardHeight, final VideoParams params, final VideoCallback callback) {
        if (viewObj instanceof TaoliveCardv2) {
            ((TaoliveCardv2)viewObj).setParams(cardWidth, cardHeight, params.bizId, params.cover, "taolive_weitao_bigcardv2");
        } else if(viewObj instanceof TLWeiTaoCard) {
            ((TLWeiTaoCard)viewObj).setParams(cardWidth, cardHeight, params.bizId, params.cover, params.cardStyle);
        }
    }

    /**
     * Always calls destroy on the card, whereas destroy() can call stopVideo instead.
     */
    public static void releaseCard(View viewObj) {
        if (viewObj instanceof TaoliveCardv2) {
            TaoliveCardv2 card = (TaoliveCardv2)viewObj;
            if (card != null) {
                card.destroy();
            }
        } else if (viewObj instanceof TLWeiTaoCard) {
            ((TLWeiTaoCard)viewObj).destroy();
        }
    }
    public static Playback playback() {
        return instance;
    }

    @Override
    public void destroy(DestroyOptions options, View rootView) {
        if (rootView instanceof TaoliveCardv2) {
            // options must be non-null here; stopVideo true calls the card's stopVideo, and false
            // calls its destroy.
            if (options.stopVideo) {
                ((TaoliveCardv2)rootView).stopVideo();
            } else {
                ((TaoliveCardv2)rootView).destroy();
            }
        } else if (rootView instanceof TLWeiTaoCard) {
            if (options.stopVideo) {
                ((TLWeiTaoCard)rootView).stopVideo();
            } else {
                ((TLWeiTaoCard)rootView).destroy();
            }
        }
    }

    @Override
    public void init(Context context, int cardWidth, int cardHeight, VideoParams params) {
        // Only params is kept; context and the card size are not used by this playback.
        CardPlayback.params = params;
    }

    @Override
    public View videoView() {
        // Returns null; callers pass the card view itself to play and destroy.
        return null;
    }

    @Override
    public void play(View rootView) {
        if (params == null) {
            return;
        }
        if (rootView instanceof TaoliveCardv2) {
            ((TaoliveCardv2)rootView).playVideo();
        } else if(rootView instanceof TLWeiTaoCard) {
            ((TLWeiTaoCard)rootView).playVideo();
        }
    }

    @Override
    public void seek(int seekTo) {
    }

    /**
     * paused, position and playing report false, 0 and false whatever the card is doing.
     */
    @Override
    public boolean paused() {
        return false;
    }

    @Override
    public int position() {
        return 0;
    }

    @Override
    public boolean playing() {
        return false;
    }

    @Override
    public void setVideoBackgroundColor(int bgColor) {
    }
}
