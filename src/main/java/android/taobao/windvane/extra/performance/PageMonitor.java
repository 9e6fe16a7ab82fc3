package android.taobao.windvane.extra.performance;

import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Times one page: the navigation timings the page reports (filled by TimingCallback) and the
 * first time its view is drawn after monitoring starts.
 */
public class PageMonitor {
    public final PageTimings timings = new PageTimings();
    public final Object target;
    private boolean firstPaintSeen;

    public PageMonitor(Object target) {
        this.target = target;
    }

    /** Records, once, the time (ms since boot) the view is next drawn as the first paint. */
    public void monitorView(final View view) {
        if (firstPaintSeen || view == null) {
            return;
        }
        final ViewTreeObserver observer = view.getViewTreeObserver();
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (!firstPaintSeen) {
                    firstPaintSeen = true;
                    timings.setFirstPaint(SystemClock.uptimeMillis());
                }
                if (view.getViewTreeObserver().isAlive()) {
                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                }
                return true;
            }
        });
        view.invalidate();
    }
}
