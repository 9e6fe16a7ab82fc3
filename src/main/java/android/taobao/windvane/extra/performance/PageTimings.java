/*
 * Holds one page's load timings and page metadata as plain setter and getter pairs. Each
 * navigation-phase setter (navigation start, fetch start, response end, DNS start, load start and
 * end, request start, DOM load, DOM content loaded) stores the raw value and also a matching
 * *Offset field computed with TimeUtil.toUptime, so each phase can be read in both forms.
 * getStartAbsolute and getStartRelative add startOffset to the raw and converted navigation start,
 * so they depend on setNavigationStart having run. The String getters return an empty string in
 * place of null.
 */
package android.taobao.windvane.extra.performance;

import android.taobao.windvane.util2.TimeUtil;

public class PageTimings {

    /**
     * Has no getter. It is package-private, as are requestStartOffset and the DOM fields with
     * their offsets, so code in this package reads them directly.
     */
    long requestStart;
    private long connectTime;
    private long startTime;
    /**
     * Zero means unset: the resolved render getters then fall back to pageRenderStart and
     * pageRenderEnd.
     */
    private long relativeStart;
    private long unloadTime;
    /**
     * Added to the navigation start by getStartAbsolute and getStartRelative, once for each time
     * base.
     */
    private long startOffset;
    private long firstPaint;
    private long endTime;
    private long resourceCount;
    private String url;
    private long pageRenderStart;
    private long pageRenderEnd;
    private long responseSize;
    private String sourcePage;
    private String referrer;
    private long redirectTime;
    private boolean finished;
    private long navigationStart;
    private long navigationStartOffset;
    private long fetchStart;
    private long fetchStartOffset;
    private long responseEnd;
    private long responseEndOffset;
    private long dnsStart;
    private long dnsStartOffset;
    private long loadStart;
    private long loadStartOffset;
    private long loadEnd;
    private long loadEndOffset;
    long domLoad;
    long domLoadOffset;
    long domContentLoaded;
    long domContentLoadedOffset;
    long requestStartOffset;

    public void setDomLoad(long domLoad) {
        this.domLoad = domLoad;
        // Keeps the raw value and its converted form together, so the pair only changes through
        // this setter.
        this.domLoadOffset = TimeUtil.toUptime(domLoad);
    }

    public void setDomContentLoaded(long domContentLoaded) {
        this.domContentLoaded = domContentLoaded;
        this.domContentLoadedOffset = TimeUtil.toUptime(domContentLoaded);
    }

    public void setReferrer(String referrer) {
        // A null argument is ignored, so a referrer stored earlier is kept rather than cleared.
        if (referrer == null) return;
        this.referrer = referrer;
    }

    public void setSourcePage(String sourcePage) {
        // A null argument is ignored, as in setReferrer.
        if(sourcePage == null) return;
        this.sourcePage = sourcePage;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getConnectTime() {
        return connectTime;
    }

    public long getFirstPaint() {
        return firstPaint;
    }

    public long getStartAbsolute() {
        // For example, with startOffset 120 and navigationStart 1000 the result is 1120. It stays
        // equal to startOffset until setNavigationStart is called.
        return startOffset + getNavigationStart();
    }

    public long getStartRelative() {
        // Same sum as getStartAbsolute, but it uses the toUptime-converted navigation start.
        return startOffset + getNavigationStartOffset();
    }

    public long getPageRenderStart() {
        return pageRenderStart;
    }

    public long getPageRenderEnd() {
        return pageRenderEnd;
    }

    public long getResolvedRenderStart() {
        // With relativeStart 0 the stored pageRenderStart is returned. With relativeStart 50 and
        // navigationStart 1000 the result is 1050.
        if (relativeStart == 0) {
            return getPageRenderStart();
        }
        return relativeStart + getNavigationStart();
    }

    public long getResolvedRenderEnd() {
        if (relativeStart == 0) {
            return getPageRenderEnd();
        }
        // This branch adds relativeStart to navigationStartOffset, the converted value, while
        // getResolvedRenderStart adds it to the raw navigationStart.
        return relativeStart + getNavigationStartOffset();
    }

    public long getResourceCount() {
        return resourceCount;
    }

    public long getResponseSize() {
        return responseSize;
    }

    public long getRedirectTime() {
        return redirectTime;
    }

    public long getUnloadTime() {
        return unloadTime;
    }

    public long getNavigationStart() {
        return navigationStart;
    }

    public long getNavigationStartOffset() {
        return navigationStartOffset;
    }

    public long getFetchStart() {
        return fetchStart;
    }

    public long getFetchStartOffset() {
        return fetchStartOffset;
    }

    public long getResponseEnd() {
        return responseEnd;
    }

    public long getResponseEndOffset() {
        return responseEndOffset;
    }

    public long getDnsStart() {
        return dnsStart;
    }

    public long getDnsStartOffset() {
        return dnsStartOffset;
    }

    public long getLoadStart() {
        return loadStart;
    }

    public long getLoadStartOffset() {
        return loadStartOffset;
    }

    public long getLoadEnd() {
        return loadEnd;
    }

    public long getLoadEndOffset() {
        return loadEndOffset;
    }

    public boolean isFinished() {
        return finished;
    }

    public String getReferrer() {
        // Maps null to an empty string, so callers never receive null.
        return referrer == null ? "" : referrer;
    }

    public String getSourcePage() {
        return sourcePage == null ? "" : sourcePage;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setConnectTime(long connectTime) {
        this.connectTime = connectTime;
    }

    public void setFirstPaint(long firstPaint) {
        this.firstPaint = firstPaint;
    }

    public void setStartOffset(long startOffset) {
        this.startOffset = startOffset;
    }

    public void setRelativeStart(long relativeStart) {
        this.relativeStart = relativeStart;
    }

    public void setResourceCount(long resourceCount) {
        this.resourceCount = resourceCount;
    }

    public void setResponseSize(long responseSize) {
        this.responseSize = responseSize;
    }

    public void setRedirectTime(long redirectTime) {
        this.redirectTime = redirectTime;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setUnloadTime(long unloadTime) {
        this.unloadTime = unloadTime;
    }

    public void setUrl(String url) {
        // Unlike setReferrer, null is stored here; getUrl still returns an empty string for it.
        this.url = url;
    }

    public void setNavigationStart(long navigationStart) {
        this.navigationStart = navigationStart;
        // The converted value is computed once, at the time this setter runs, and is not
        // recomputed later.
        this.navigationStartOffset = TimeUtil.toUptime(navigationStart);
    }

    public void setFetchStart(long fetchStart) {
        this.fetchStart = fetchStart;
        this.fetchStartOffset = TimeUtil.toUptime(fetchStart);
    }

    public void setResponseEnd(long responseEnd) {
        this.responseEnd = responseEnd;
        this.responseEndOffset = TimeUtil.toUptime(responseEnd);
    }

    public void setDnsStart(long dnsStart) {
        this.dnsStart = dnsStart;
        this.dnsStartOffset = TimeUtil.toUptime(dnsStart);
    }

    public void setLoadStart(long loadStart) {
        this.loadStart = loadStart;
        this.loadStartOffset = TimeUtil.toUptime(loadStart);
    }

    public void setLoadEnd(long loadEnd) {
        this.loadEnd = loadEnd;
        this.loadEndOffset = TimeUtil.toUptime(loadEnd);
    }

    public void setRequestStart(long requestStart) {
        this.requestStart = requestStart;
        // Stored in the same two forms as the other navigation-phase setters.
        requestStartOffset = TimeUtil.toUptime(requestStart);
    }
}
