package android.taobao.windvane.webview;

/**
 * Both callbacks are no-ops, so subclasses override only what they need.
 */
public abstract class WebViewLifecycle {

	/**
	 * Called when the Webview is brought into the foreground or first creation.
	 * Could be used to resume timers and webview.resume()
	 */
	public void onActivate() {
	}

	/**
	 * Called when the Webview goes into the background. Could be used to pause
	 * time and webview.pause()
	 */
	public void onDeactivate() {
	}

}
