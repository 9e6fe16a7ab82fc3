/*
 * Abstract log sink with five level methods: d, e, i, v and w. Each takes a tag, a message and a
 * throwable that may be null. Logger sends every call to one instance.
 */
package com.taobao.tixel.log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class LogBackend {

	public abstract void d(@NonNull String tag, @NonNull String msg, @Nullable Throwable tr);

	public abstract void e(@NonNull String tag, @NonNull String msg, @Nullable Throwable tr);

	public abstract void i(@NonNull String tag, @NonNull String msg, @Nullable Throwable tr);

	public abstract void v(@NonNull String tag, @NonNull String msg, @Nullable Throwable tr);

	public abstract void w(@NonNull String tag, @NonNull String msg, @Nullable Throwable tr);

}
