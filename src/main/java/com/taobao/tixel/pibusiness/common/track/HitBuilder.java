/*
 * Base for analytics hits. Fluent setters collect the page name, three spm segments, arg1 and
 * extra properties, and buildHitBuilder turns them into a UT hit builder. send and sendWithEventId
 * build that builder, let the subclass hook decorate change it, then send it through the default
 * tracker. The value decorate returns is ignored there, so a subclass must change the builder it
 * is given. TrackUtils creates a fresh instance per event.
 */
package com.taobao.tixel.pibusiness.common.track;

import android.text.TextUtils;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.HashMap;
import java.util.Map;

abstract class HitBuilder
{
    /**
     * Defaults to 0 and is written into the hit by buildHitBuilder; subclasses replace that id
     * when they send.
     */
    protected int eventId;
    protected String pageName;
    protected String spmRoot;
    protected String spmSub;
    protected String spmLeaf;
    protected String arg1;
    /**
     * Stays null until addProperty or addProperties first adds something.
     */
    protected Map<String, String> map;


    public HitBuilder setPageName(String pageName)
    {
        this.pageName = pageName;
        return this;
    }

    public HitBuilder setSpmRoot(String spmRoot)
    {
        this.spmRoot = spmRoot;
        return this;
    }

    public HitBuilder setSpmSub(String spmSub)
    {
        this.spmSub = spmSub;
        return this;
    }

    public HitBuilder setSpmLeaf(String spmLeaf)
    {
        this.spmLeaf = spmLeaf;
        return this;
    }

    public HitBuilder setArg1(String arg1)
    {
        this.arg1 = arg1;
        return this;
    }

    public UTHitBuilders.UTHitBuilder decorate(UTHitBuilders.UTHitBuilder build)
    {
        return build;
    }

    public HitBuilder addProperties(Map<String, String> map)
    {
        // A null or empty map is ignored. Entries merge into the existing map, and a repeated key
        // overwrites the earlier value.
        if (map != null && !map.isEmpty())
        {
            if (this.map == null)
            {
                this.map = new HashMap<>();
            }
            this.map.putAll(map);
        }
        return this;
    }

    public final UTHitBuilders.UTHitBuilder buildHitBuilder()
    {
        UTHitBuilders.UTHitBuilder builder = new UTHitBuilders.UTHitBuilder();
        builder.setProperty("_field_page", pageName);
        builder.setProperty("_field_event_id", String.valueOf(eventId));
        builder.setProperty("_field_arg1", arg1);
        // spm-cnt is spmRoot followed by sub and leaf, each joined with a dot, with empty or null
        // parts skipped. For example, root "a.b", sub "c" and leaf "" give "a.b.c". A null spmRoot
        // is appended by StringBuffer as "null".
        StringBuffer topSpmRoot = new StringBuffer();
        topSpmRoot.append(spmRoot);
        if (!TextUtils.isEmpty(spmSub))
        {
            topSpmRoot.append("." + spmSub);
        }
        if (!TextUtils.isEmpty(spmLeaf))
        {
            topSpmRoot.append("." + spmLeaf);
        }
        builder.setProperty("spm-cnt", topSpmRoot.toString());
        if (this.map != null && !this.map.isEmpty())
        {
            builder.setProperties(this.map);
        }
        return builder;
    }

    public HitBuilder addProperty(String key, String value)
    {
        // Null or empty keys are dropped, while null values are stored.
        if (!TextUtils.isEmpty(key))
        {
            if (this.map == null)
            {
                this.map = new HashMap<>();
            }
            this.map.put(key, value);
        }
        return this;
    }

    public void sendWithEventId(int eventId)
    {
        UTHitBuilders.UTHitBuilder builder = this.buildHitBuilder();
        // decorate runs before the explicit id is set, so the argument wins over any id decorate
        // writes.
        this.decorate(builder);
        builder.setProperty("_field_event_id", String.valueOf(eventId));
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    public void send()
    {
        UTHitBuilders.UTHitBuilder builder = this.buildHitBuilder();
        this.decorate(builder);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }
}
