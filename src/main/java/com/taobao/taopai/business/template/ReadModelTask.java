/*
 * Reads a template model off the main thread through the loader's readModel2. AsyncTask then
 * delivers the result, or null, to the consumer on the main thread.
 */
package com.taobao.taopai.business.template;

import android.os.AsyncTask;
import android.util.Log;

import com.taobao.taopai.business.template.mlt.MLTDocumentElement;

import io.reactivex.functions.Consumer;

public class ReadModelTask extends AsyncTask<Void, Void, MLTDocumentElement> {
    public final TemplateLoader loader;
    public final Consumer<MLTDocumentElement> consumer;

    public ReadModelTask(TemplateLoader loader, Consumer<MLTDocumentElement> consumer) {
        this.loader = loader;
        this.consumer = consumer;

    }

    @Override
    public MLTDocumentElement doInBackground(Void[] voids) {
        // Any exception from reading or parsing is logged and becomes a null result, so the
        // consumer must handle null.
        try {
            return loader.readModel2();
        } catch (Exception e) {
            Log.e("dev", "doInBackground: " + e);
        }
        return null;
    }

    @Override
    public void onPostExecute(MLTDocumentElement model) {
        try {
            consumer.accept(model);
        } catch (Throwable ignore) {
            // errors thrown by the consumer are ignored
        }
    }
}
