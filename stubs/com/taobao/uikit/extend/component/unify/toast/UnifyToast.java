// Stand-in for outside code: the UI kit's toast, over android.widget.Toast.
package com.taobao.uikit.extend.component.unify.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/** A short text toast. The duration is in milliseconds; 0 or less means the short default. */
public class UnifyToast {
    private final Context context;
    private final CharSequence text;
    private final long durationMs;
    private Toast toast;

    private UnifyToast(Context context, CharSequence text, long durationMs) {
        this.context = context == null ? null : context.getApplicationContext();
        this.text = text;
        this.durationMs = durationMs;
    }

    public static UnifyToast makeText(Context context, CharSequence text, long durationMs) {
        return new UnifyToast(context, text, durationMs);
    }

    /** Shows on the main thread; does nothing without a context. */
    public void show() {
        if (context == null) {
            return;
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                toast = Toast.makeText(context, text,
                        durationMs > 2000L ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                toast.show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    public void cancel() {
        if (toast != null) {
            toast.cancel();
        }
    }
}
