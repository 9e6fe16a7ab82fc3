package android.taobao.windvane.webview;

/** Decides about links with app schemes a web view meets; set on SchemeInterceptorHolder. */
public interface WVSchemeIntercepterInterface {
}
