/*
 * Serialises a PatchConfig with DigestCalculator and writes the text to the file returned by
 * PatchFileLocator.getRootDir. It writes only when the text differs from the last value seen in
 * this process. lastState lives only in memory, so the first update after startup writes unless
 * the serialised text is null.
 */
package com.taobao.android.sopatch.storage;

import android.text.TextUtils;

import com.taobao.android.sopatch.digest.DigestCalculator;
import com.taobao.android.sopatch.log.Logger;
import com.taobao.android.sopatch.model.PatchConfig;
import com.taobao.android.sopatch.util.IoUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

public class PatchStateWriter {
    private static final DigestCalculator serializer = new DigestCalculator();
    private static String lastState = null;

    public static void update(PatchConfig server) {
        String current = serializer.serialize(server);
        if (!TextUtils.equals(current, lastState)) {
            // lastState is set before writing, so a write that fails is not retried until the
            // state changes.
            lastState = current;
            writeState(current);
        }
    }


    // Empty state deletes the file, otherwise it is overwritten
    private static void writeState(String state) {
        File dir = PatchFileLocator.getRootDir();
        if (dir == null) {
            return;
        }
        try {
            // An empty state deletes the target instead of writing it.
            if (TextUtils.isEmpty(state)) {
                dir.delete();
                return;
            }
            BufferedWriter writer = null;
            try {
                // FileWriter without append replaces the whole previous content.
                writer = new BufferedWriter(new FileWriter(dir));
                writer.write(state, 0, state.length());
            } catch (Exception e) {
                Logger.logThrowable(e);
            } finally {
                IoUtils.close(writer);
            }
        } catch (Throwable throwable) {
            Logger.logThrowable(throwable);
        }
    }

}
