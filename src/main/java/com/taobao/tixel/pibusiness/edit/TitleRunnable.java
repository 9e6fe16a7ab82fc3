/*
 * Passes the intent's "title" extra to the edit page's editor panel as an AI text request, wrapped
 * in a Runnable so it can run later.
 */
package com.taobao.tixel.pibusiness.edit;

import android.content.Intent;

final class TitleRunnable implements Runnable {
    final Intent intent;
    final EditPage presenter;

    TitleRunnable(EditPage editPage, Intent intent) {
        this.presenter = editPage;
        this.intent = intent;
    }

    @Override
    public final void run() {
        EditPage.getEditorPanel(this.presenter).requestAIText(this.intent.getStringExtra("title"));
    }
}
