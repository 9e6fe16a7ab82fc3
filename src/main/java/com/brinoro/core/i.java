package com.brinoro.core;

import android.os.Handler;

/**
 * The uploader as its callers use it: a = upload (or list the unfinished ones of a group),
 * b = cancel, c = pause, d = resume.
 */
public interface i extends Uploader {
    boolean a(k request, d callback, Handler handler);

    boolean a(k request, d callback, Handler handler, boolean batchMode);

    boolean a(String groupId, c callback, Handler handler);

    boolean b(k request);

    boolean c(k request);

    boolean d(k request);
}
