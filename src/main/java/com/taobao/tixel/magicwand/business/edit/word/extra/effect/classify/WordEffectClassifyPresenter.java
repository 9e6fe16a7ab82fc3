/*
 * Supplies a feed presenter whose data source, view delegate and view all come from the static
 * $ipChange hook. When the hook holds an IpChange, each factory call is routed to ipc$dispatch
 * with a fixed key; otherwise each one returns null.
 */
package com.taobao.tixel.magicwand.business.edit.word.extra.effect.classify;

import android.view.View;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.tixel.magicwand.common.feed.FeedPresenter;
import com.taobao.tixel.magicwand.common.feed.data.FeedDataSource;
import com.taobao.tixel.magicwand.common.feed.feedview.FeedViewDelegate;

public class WordEffectClassifyPresenter extends FeedPresenter {

    /**
     * Static, so one hook serves every instance; while it is null, the three overrides return
     * null.
     */
    public static transient volatile IpChange $ipChange;

    // Instant-reload super dispatch; no super calls are registered for this class.
    public static Object ipc$super(WordEffectClassifyPresenter presenter, String name, Object... args)
            throws InstantReloadException {
        name.hashCode();
        // Every call throws, naming the requested method, its hash code and this class path.
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", name,
                Integer.valueOf(name.hashCode()),
                "com/taobao/tixel/magicwand/business/edit/word/extra/effect/classify/WordEffectClassifyPresenter"));
    }

    @Override
    public FeedDataSource createDataSource() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? null : (FeedDataSource) ipChange.ipc$dispatch("8104d385", new Object[]{this});
    }

    @Override
    public FeedViewDelegate createViewDelegate() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? null : (FeedViewDelegate) ipChange.ipc$dispatch("4af1fc84", new Object[]{this});
    }

    @Override
    public View getView() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? null : (View) ipChange.ipc$dispatch("576a35e4", new Object[]{this});
    }

    /**
     * Protected, so only subclasses or this package can build one; it passes null to the
     * FeedPresenter constructor.
     */
    protected WordEffectClassifyPresenter() {
        super(null);
    }
}
