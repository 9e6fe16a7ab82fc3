package com.taobao.android.ugcvision.template.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;

final class SaveToAlbumTask extends AsyncTask<Void, Void, Void> {
    final Context context;
    final String filePath;

    SaveToAlbumTask(Context context, String filePath) {
        this.context = context;
        this.filePath = filePath;
    }

    @Override // android.os.AsyncTask
    protected Void doInBackground(Void... voids) {
        File savedFile = StreamUtils.saveToAlbum(this.context, this.filePath);
        // A null result means saving failed, and then no broadcast is sent.
        if (savedFile != null) {
            Log.d("QNAsyncSaveToAlbum", "视频已保存到相册");
            this.context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + savedFile.getAbsolutePath())));
        }
        return null;
    }
}
