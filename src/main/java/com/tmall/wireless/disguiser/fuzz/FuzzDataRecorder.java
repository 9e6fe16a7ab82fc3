/*
 * Writes one fuzz data string to disguiser/fuzzData.txt under external storage, replacing whatever
 * the file held before. It does nothing when external storage is not mounted.
 */
package com.tmall.wireless.disguiser.fuzz;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

public class FuzzDataRecorder {

    public static void writeFuzzData(String data) {
        String status = Environment.getExternalStorageState();
        if(status.equals(Environment.MEDIA_MOUNTED))
        {
            Log.d("TMDisguiser", "Start to record fuzzData");
            String storageDir = Environment.getExternalStorageDirectory().toString() + File.separator + "disguiser"+File.separator;
            File file = new File(storageDir+"fuzzData.txt");
            // The disguiser folder is created on first use, and the File is rebuilt from the
            // parent path so it points into that folder.
            if(!file.getParentFile().exists()){
                file.getParentFile().mkdirs();
                file = new File(file.getParentFile().getPath(), "fuzzData.txt");
            }
            PrintStream ps = null;
            try {
                // Append is false, so the stream truncates the file and each call keeps only the
                // latest data. Failures are printed, and the stream is closed in finally.
                ps = new PrintStream(new FileOutputStream(file, false));
                ps.println(data);
                Log.d("TMDisguiser", "End to record fuzzData");
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                if (ps != null) ps.close();
            }
        }
    }
}
