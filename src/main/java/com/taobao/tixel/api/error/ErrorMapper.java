/*
 * Maps a failure to an integer code. Both public mappers first unwrap one RuntimeException that
 * has a cause, then one MediaPipelineException. toErrorCode classifies by type, errno value or
 * message text and falls back to 50000. getErrorCode2 returns the platform's own code, or 0.
 */
package com.taobao.tixel.api.error;

import android.media.MediaCodec;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.taopai.mediafw.MediaPipelineException;
import com.taobao.tixel.api.exception.PlatformIOException;

import java.io.FileNotFoundException;
import java.io.IOException;

public class ErrorMapper {

    /**
     * Compares the exact class, so an IOException subclass with one of these messages still gets
     * 50000.
     */
    private static int codeFromIoMessage(@NonNull Throwable t, @NonNull String msg) {
        Class<?> clazz = t.getClass();

        if (IOException.class == clazz) {
            if (msg.contains("Failed to instantiate extractor")) {
                // decoder failed to initialise using android.media APIs
                return 50003;
            }
            if (msg.contains("setDataSource failed:")) {
                // decoder failed to initialise using android.media APIs
                return 50003;
            }
        }

        return 50000;
    }

    /**
     * Keeps the sign of a PlatformIOException code. The codec branch applies only from API 23, and
     * anything else gives 0.
     */
    public static int getErrorCode2(Throwable t) {
        if (t instanceof RuntimeException && null != t.getCause()) {
            t = t.getCause();
        }
        // Only one level of each wrapper is removed. A MediaPipelineException without a cause
        // leaves null, which matches no branch.
        if (t instanceof MediaPipelineException) {
            t = t.getCause();
        }
        if (t instanceof PlatformIOException) {
            PlatformIOException cause = (PlatformIOException) t;
            return cause.code;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && t instanceof MediaCodec.CodecException) {
            return ((MediaCodec.CodecException) t).getErrorCode();
        } else {
            return 0;
        }
    }

    public static int toErrorCode(Throwable error) {
        if (error instanceof RuntimeException && null != error.getCause()) {
            error = error.getCause();
        }
        if (error instanceof MediaPipelineException) {
            error = error.getCause();
        }
        if (error instanceof IOException) {
            if (error instanceof FileNotFoundException) {
                // decoder failed to initialise using android.media APIs
                return 50003;
            }
            if (error instanceof PlatformIOException) {
                PlatformIOException cause = (PlatformIOException) error;
                // The sign is dropped, so -28 and 28 both give 50001. Integer.MIN_VALUE stays
                // negative when negated, so it reaches default.
                switch (cause.code < 0 ? -cause.code : cause.code) {
                    case 28: // ENOSPC
                        return 50001;
                    case 2: // ENOENT
                        // decoder failed to initialise using android.media APIs
                        return 50003;
                    default:
                        return 50000;
                }
            }

            String msg = error.getMessage();

            // An IOException with a null message skips text matching and falls through to the
            // codec check.
            if (null != msg) {
                return codeFromIoMessage(error, msg);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && error instanceof MediaCodec.CodecException) {
            return 20004;
        }
        return 50000;
    }

    /**
     * A non-null error with no message still yields null.
     */
    public static String messageOf(@Nullable Throwable error) {
        return null != error ? error.getMessage() : "";
    }
}
