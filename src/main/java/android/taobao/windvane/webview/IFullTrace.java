/*
 * Contract for objects carrying trace state: a settable FalcoSpan, a settable OpenTracing context
 * map, and a readable SpanWrapper.
 */
package android.taobao.windvane.webview;

import android.taobao.windvane.trace.SpanWrapper;

import com.taobao.analysis.v3.FalcoSpan;

import java.util.Map;

public interface IFullTrace {
    public void setFalcoSpan(FalcoSpan falcoSpan);
    public FalcoSpan getFalcoSpan();
    public void setOpenTracingContext(Map<String, String> openTracingContext);
    public Map<String, String> getOpenTracingContext();
    public SpanWrapper getSpanWrapper();

}
