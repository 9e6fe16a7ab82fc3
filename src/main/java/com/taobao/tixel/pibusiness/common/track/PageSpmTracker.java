/*
 * Keeps page-level tracking state. It creates a PageTracker for each configured page holder on
 * create and reports appear and disappear through it. It also records the last resumed page's name
 * and spm as defaults, which TrackUtils uses for events that give no page of their own. A stack of
 * (key, index) pairs is turned into a "|"-joined step string and written to QPSession. Set a
 * PageConfigProvider before pages are created; init hooks up the lifecycle listener and the
 * analytics delegate.
 */
package com.taobao.tixel.pibusiness.common.track;

import android.util.Pair;

import com.taobao.tixel.pibusiness.tnode.TNodeContainer;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.pifoundation.arch.QPSession;
import com.taobao.tixel.pifoundation.bridge.Tracker2;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class PageSpmTracker
{
    private PageConfigProvider pageConfigProvider;

    /**
     * Keyed by buildPageKey, so all four lifecycle callbacks for one holder reach the same
     * tracker.
     */
    private final Map<String, PageTracker> pageEntries = new HashMap<>();

    /**
     * Each pair is (key, page index). pushPair and popPair look only at the last pair's key.
     */
    private final LinkedList<Pair<Integer, Integer>> pairStack = new LinkedList<>();

    public String defaultPageName;

    public String defaultSpm;

    /**
     * Spm of the page resumed before the current one, set from defaultSpm just before defaultSpm
     * is replaced.
     */
    public String defaultFrom;

    public static String toPageName(String key)
    {
        return "Page_" + key;
    }

    public static String toSpm(String key)
    {
        return TrackUtils.getSpmBase() + "." + key;
    }

    private String buildPageKey(Object holder)
    {
        // For example, a holder of class Foo with hashCode 42 gets the key "Foo42".
        return holder.getClass().getSimpleName() + holder.hashCode();
    }

    final void onPageCreate(Object holder)
    {
        if (holder == null || pageConfigProvider == null)
        {
            return;
        }
        // Looked up by exact runtime class, so a subclass needs its own entry in the map.
        PageInfo pageInfo = pageConfigProvider.getPageInfoMap().get(holder.getClass());
        // A TNodeContainer without a configured entry still gets tracked under its own page name,
        // with both flags false.
        if (pageInfo == null && holder instanceof TNodeContainer)
        {
            TNodeContainer page = (TNodeContainer) holder;
            pageInfo = new PageInfo(page.getPageName());
        }
        if (pageInfo == null)
        {
            return;
        }
        PageTracker page = PageTracker.create();
        String pageName = pageInfo.pageName;
        // For example, "Home" becomes page "Page_Home" and "Page_Home" is kept as is. Either way,
        // the spm root is base + ".Home", because replace strips every "Page_".
        if (!pageName.startsWith("Page_"))
        {
            page.pageName = "Page_" + pageName;
        }
        else
        {
            page.pageName = pageName;
        }
        page.spmRoot = TrackUtils.getSpmBase() + "." + pageName.replace("Page_", "");
        page.isOverlay = pageInfo.isOverlay;
        // Creating a page again under the same key replaces the earlier tracker.
        pageEntries.put(buildPageKey(holder), page);

        Integer pageIndex = pageConfigProvider.getPageIndexMap().get(holder.getClass());
        // Only pages with a configured index join the step stack, keyed by the holder's hashCode.
        if (pageIndex != null)
        {
            pairStack.add(new Pair<Integer, Integer>(holder.hashCode(), pageIndex));
            refreshSpmState();
        }
    }

    final void onPageResume(Object holder)
    {
        PageTracker page = pageEntries.get(buildPageKey(holder));
        if (page != null)
        {
            // Ordering matters here: defaultFrom takes the previous page's spm before defaultSpm
            // is overwritten below, so "from" names the page just left.
            defaultFrom = defaultSpm;
            Map<String, String> params;
            if (holder instanceof BasePresenter2)
            {
                params = ((BasePresenter2) holder).getParams();
            }
            else
            {
                params = new HashMap<>();
            }
            TrackUtils.addCommonParams(params);
            params.put("spm-cnt", page.spmRoot);
            params.put("from", defaultFrom);
            // These properties merge into the tracker's map, so they build up across resumes, with
            // later values overwriting earlier ones.
            page.addProperties(params);
            page.onPageAppear(holder);
            defaultPageName = page.pageName;
            defaultSpm = page.spmRoot;
        }
    }

    final void onPageDestroy(Object holder)
    {
        PageTracker page = pageEntries.get(buildPageKey(holder));
        if (page != null)
        {
            page.onPageDisappear(holder);
        }
    }

    final void onPageRemove(Object holder)
    {
        pageEntries.remove(buildPageKey(holder));
    }

    public static PageSpmTracker getInstance()
    {
        return InstanceHolder.INSTANCE;
    }

    private void refreshSpmState()
    {
        // An empty stack clears the session step to null.
        if (pairStack.isEmpty())
        {
            QPSession.setStep(null);
            return;
        }
        // Only changes of index are recorded. For example, indexes 4, 4, 6 give mapFromType values
        // "1|4", and 4, 6, 4 give "1|4|1". An index with no mapping contributes "-1".
        int deep = -1;
        String step = "";
        for (int i = 0; i < pairStack.size(); i++)
        {
            Pair<Integer, Integer> pair = pairStack.get(i);
            if (pair.second != deep)
            {
                deep = pair.second;
                step += TrackUtils.mapFromType(pair.second);
                step += "|";
            }
        }
        // Drops the separator left after the last appended part.
        if (step.endsWith("|"))
        {
            step = step.substring(0, step.length() - 1);
        }
        QPSession.setStep(step);
    }

    private static class InstanceHolder
    {
        private static final PageSpmTracker INSTANCE = new PageSpmTracker();
    }

    public void setPageConfigProvider(PageConfigProvider pageConfigProvider)
    {
        this.pageConfigProvider = pageConfigProvider;
    }

    public void clearPairs()
    {
        pairStack.clear();
        QPSession.setStep(null);
    }

    /**
     * 添加index对
     */
    public void pushPair(int key, int v)
    {
        // Skipped when the top pair already has this key, so repeated pushes for the same key do
        // not stack.
        Pair<Integer, Integer> pair = pairStack.peekLast();
        {
            if (pair == null || pair.first != key)
            {
                pairStack.add(new Pair<Integer, Integer>(key, v));
                refreshSpmState();
            }
        }
    }

    public void init()
    {
        // Call once at startup, after setPageConfigProvider, so that lifecycle events and bridged
        // exposures reach this tracker.
        BasePresenter2.onSegmentSelected(new PageListener(this));
        Tracker2.INSTANCE.setDelegate(new AnalyticsBridge(this));
    }

    /**
     * 移除index对
     */
    public void popPair(int key)
    {
        // Pops only when the top pair has this key; a matching pair deeper in the stack is left in
        // place.
        Pair<Integer, Integer> pair = pairStack.peekLast();
        if (pair != null && pair.first == key)
        {
            pairStack.removeLast();
            refreshSpmState();
        }
    }
}
