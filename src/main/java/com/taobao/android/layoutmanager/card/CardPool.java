/*
 * Reuses live cards, WeiTao cards and player cover views by keeping a pool of idle instances for
 * each Context in static maps. Each obtain method takes an instance from that context's pool, or
 * builds a new one, and then rearms it. Each recycle method resets the view and, unless its
 * activity is finishing, puts it into the pool of its own context. Pools are created only on
 * recycle, so obtain for a context with no pool yet always constructs. The maps keep a context's
 * views until clearContext removes them.
 */
package com.taobao.android.layoutmanager.card;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.ViewGroup;

import androidx.core.util.Pools;

import com.taobao.tao.flexbox.layoutmanager.component.TBVideoComponent;
import com.taobao.tao.flexbox.layoutmanager.util.DrawableUtils;
import com.taobao.tao.flexbox.layoutmanager.video.VideoCallback;
import com.taobao.taolive.uikit.livecard.TLWeiTaoCard;
import com.taobao.taolive.uikit.livecard.TaoliveCardv2;

import java.util.HashMap;

// View pools are kept per context and dropped with clearContext.
public class CardPool {
    /**
     * Card pools are keyed by the view's own context, so a card only comes back for a caller
     * passing that same context, and each holds up to 8 cards.
     */
    private static HashMap<Context, Pools.SimplePool<TaoliveCardv2>> cardPool = new HashMap<>();
    /**
     * Cover pools hold up to 32 views per context.
     */
    private static HashMap<Context, Pools.SimplePool<TBVideoComponent.PlayerCoverView>> coverPool = new HashMap<>();
    private static HashMap<Context, Pools.SimplePool<TLWeiTaoCard>> weiTaoCardPool = new HashMap<>();
    public static TaoliveCardv2 obtainCard(Context context,VideoCallback callback){
        TaoliveCardv2 card = null;
        Pools.SimplePool<TaoliveCardv2> pool = cardPool.get(context);
        if (pool != null) {
            card = pool.acquire();
        }
        if(card==null){
            card = new TaoliveCardv2(context);
        }
        // A new listener wrapping the caller's callback is set on every hand-out, because
        // recycleCard cleared the previous one to null.
        card.setCardClickListener(new LiveCardClickListener(callback));
        return card;
    }

    public static TBVideoComponent.PlayerCoverView obtainCoverView(Context context){
        Pools.SimplePool<TBVideoComponent.PlayerCoverView> pool = coverPool.get(context);
        TBVideoComponent.PlayerCoverView coverView = null;
        if (pool != null) {
            coverView = pool.acquire();
        }
        if(coverView==null){
            coverView=new TBVideoComponent.PlayerCoverView(context);
        }
        // Marks the view as out of the pool; recycleCoverView sets the flag back to true after
        // release.
        coverView.setInCachePool(false);
        return coverView;
    }

    public static void recycleCoverView(TBVideoComponent.PlayerCoverView view){
        if(view!=null) {
            // Play icon, drawables and elevation are reset so a reused cover keeps nothing from
            // its last use; setElevation exists only from API 21.
            view.setPlayIcon(null, null, 0, 0);
            DrawableUtils.clearView(view);
            if (Build.VERSION.SDK_INT >= 21) {
                view.setElevation(0);
            }
            Context context = view.getContext();
            // A view of a finishing activity is reset but not pooled, so the static map takes no
            // new reference into that activity.
            if (context instanceof Activity) {
                if (((Activity) context).isFinishing()) {
                    return;
                }
            }
            Pools.SimplePool<TBVideoComponent.PlayerCoverView> pool = coverPool.get(context);
            if (pool == null) {
                // SimplePool.release throws IllegalStateException if this view is already pooled,
                // and returns false, dropping the view, once 32 are held.
                pool = new Pools.SynchronizedPool<>(32);
                coverPool.put(view.getContext(), pool);
            }
            pool.release(view);
            view.setInCachePool(true);
        }
    }

    public static void recycleWeiTaoCard(TLWeiTaoCard card){
        if(card!=null){
            // Detaching first lets the pooled card be added to a new parent later, since addView
            // throws for a child that still has a parent.
            if(card.getParent()!=null){
                ((ViewGroup)card.getParent()).removeView(card);
            }
            card.setClickListener(null);
            Context context = card.getContext();
            if (context instanceof Activity) {
                if (((Activity) context).isFinishing()) {
                    return;
                }
            }
            Pools.SimplePool<TLWeiTaoCard> pool = weiTaoCardPool.get(context);
            if (pool == null) {
                pool = new Pools.SynchronizedPool<>(8);
                weiTaoCardPool.put(card.getContext(), pool);
            }
            pool.release(card);
        }
    }

    public static void recycleCard(TaoliveCardv2 card){
        if(card!=null) {
            if (card.getParent() != null) {
                ((ViewGroup) card.getParent()).removeView(card);
            }
            // Dropping the listener releases the caller's callback while the card waits in the
            // pool.
            card.setCardClickListener(null);
            Context context = card.getContext();
            if (context instanceof Activity) {
                if (((Activity) context).isFinishing()) {
                    return;
                }
            }
            Pools.SimplePool<TaoliveCardv2> pool = cardPool.get(context);
            if (pool == null) {
                pool = new Pools.SynchronizedPool<>(8);
                cardPool.put(card.getContext(), pool);
            }
            pool.release(card);
        }
    }

    public static TLWeiTaoCard obtainWeiTaoCard(Context context,VideoCallback callback){
        TLWeiTaoCard card = null;
        Pools.SimplePool<TLWeiTaoCard> pool = weiTaoCardPool.get(context);
        if (pool != null) {
            card = pool.acquire();
        }
        if(card==null){
            card = new TLWeiTaoCard(context);
        }
        card.setClickListener(new WeiTaoCardClickListener(callback));
        return card;
    }

    /**
     * Drops all three pools for the context so their views can be collected; later obtain calls
     * with it build new views.
     */
    public static void clearContext(Context context){
        cardPool.remove(context);
        weiTaoCardPool.remove(context);
        coverPool.remove(context);
    }


}
