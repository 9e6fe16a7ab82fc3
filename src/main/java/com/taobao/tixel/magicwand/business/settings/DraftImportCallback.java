/*
 * A ZipCallback run after a picked draft archive is unzipped. On success it takes the draft id
 * from the archive path and opens the draft editor from the activity below the developer screen.
 * Start and progress events are ignored.
 */
package com.taobao.tixel.magicwand.business.settings;

import com.taobao.tixel.magicwand.common.navigation.Navigator;
import com.taobao.tixel.pifoundation.arch.ActivityStack;
import com.taobao.tixel.util.zip.ZipCallback;

class DraftImportCallback implements ZipCallback {

    DraftImportCallback(DevelopConfigActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onFinish(boolean isSuccess) {

        if (!isSuccess) {
            return;
        }

        // The id is the text between "android_draft_" (14 characters) and the next underscore. For
        // example, /x/android_draft_123_v.zip gives 123.
        int startIndex = this.path.indexOf("android_draft_");

        int endIndex = this.path.indexOf('_', startIndex + 14);

        String draftId = this.path.substring(startIndex + 14, endIndex);

        Navigator.openDraftEdit(ActivityStack.getPreviousActivity(this.activity), draftId);

    }

    private final DevelopConfigActivity activity;

    private final String path;

}
