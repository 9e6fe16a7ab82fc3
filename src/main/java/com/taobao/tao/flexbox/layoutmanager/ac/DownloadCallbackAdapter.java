/*
 * Bridges a text download to a ScriptLoader callback. On success the downloaded text is stored in
 * the request's code field and the same Script object is handed on. On failure the callback gets a
 * message naming the request URL.
 */
package com.taobao.tao.flexbox.layoutmanager.ac;

class DownloadCallbackAdapter implements JsBundleLoader.TextCallback {
    final ScriptLoader owner;
    final ScriptBundle.Script request;
    final ScriptLoader.Callback callback;

    DownloadCallbackAdapter(ScriptLoader owner, ScriptBundle.Script request, ScriptLoader.Callback callback) {
        this.owner = owner;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void onFailure() {
        this.callback.onFailure("faile to download JS code from " + this.request.url);
    }

    @Override
    public void onText(String text) {
        ScriptBundle.Script request = this.request;
        request.code = text;
        this.callback.onLoaded(request);
    }
}
