/*
 * Writes a text payload to disguiser/fuzzData.txt under the external storage root, but only when
 * that storage is mounted; otherwise the call does nothing.
 */
package com.tmall.wireless.disguiser.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

public class FileUtil {
    public static void saveFuzzData(String data) {
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Log.d("TMDisguiser", "Start to record fuzzData");

            File targetFile = new File(Environment.getExternalStorageDirectory().toString() + File.separator + "disguiser" + File.separator + "fuzzData.txt");
            if (!targetFile.getParentFile().exists()) {
                targetFile.getParentFile().mkdirs();
                targetFile = new File(targetFile.getParentFile().getPath(), "fuzzData.txt");
            }

            PrintStream printStream = null;
            try {
                // Opening with append set to false truncates the file, so each call replaces the
                // previous payload instead of adding to it.
                printStream = new PrintStream(new FileOutputStream(targetFile, false));
                printStream.println(data);
                Log.d("TMDisguiser", "End to record fuzzData");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (printStream != null) {
                    printStream.close();
                }
            }
        }
    }
}
