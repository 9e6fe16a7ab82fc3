/*
 * Copies an asset folder tree onto the file system. doCopy lists the entries under an asset path,
 * tries to open each one as a file and streams it through copy, and treats any entry that fails to
 * open as a folder to create and descend into.
 */
package com.taobao.android.alimedia.ui.util;

import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TPFileUtils {

    /**
     * copy属于目录的文件到某个路径
     * 无法作为文件打开的assets条目按目录处理并递归复制
     */
    public static void doCopy(AssetManager am, String assets, File outFile) throws Exception{
        // am.list gives bare entry names, so each one is joined back onto the parent asset path
        // below; for example, "models" plus "x" gives "models/x".
        for (String filename : am.list(assets)) {
            File out = new File(outFile, filename);
            String infile = assets + File.separator + filename;
            if (assets.equals("")){
                infile = filename;
            }

            Log.e("tag", "========= assets: " + assets + "  filename: " + filename + " infile: " + infile + " outFile: " + out);

            try (InputStream input = am.open(infile)) {
                try (OutputStream outputStream = new FileOutputStream(out)) {
                    copy(input, outputStream);
                }
            } catch (IOException io) {
                // Any IOException, including one from creating the output file, sends the entry
                // down the folder branch: the folder is made and its own listing is copied
                // recursively.
                out.mkdir();
                doCopy(am, infile, out);
            }
        }
    }

    /**
     * Reads 1024-byte chunks until read returns -1; neither stream is closed here, so callers own
     * both.
     */
    public static void copy(final InputStream inputStream, final OutputStream outputStream) throws IOException {
        final byte[] bytes = new byte[1024];
        int len;
        while (-1 != (len = inputStream.read(bytes))) {
            outputStream.write(bytes, 0, len);
        }
    }
}
