/*
 * Copies bundled asset files and directory trees into the app's private files directory, but only
 * when the assets version read from nui.json differs from the one stored in the "TAOAUDIO"
 * preferences. updateAssets drives the flow: it reads the version and compares it with the stored
 * value. On a change it reads the paths listed in copylist.txt, copies each one recursively
 * through copyAssetTree and copyAssetFile, and only then stores the new version. Every copy lands
 * under the path getFilesDirPath returns, which the audio workers also pass as package_path to
 * their native setup calls.
 */
package com.taobao.android.audio;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AudioAssetUtils {
    /**
     * read file list that need to be copied to files dir
     * each line of file can specify a file/dir with relative path to asset sub-dir
     */
    public static List<String> readCopyList(AssetManager assetManager) {
        BufferedReader bufferedReader = null;
        List<String> copyList = new ArrayList<String>();
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(assetManager.open("copylist.txt")));
            String tempString = null;
            while ((tempString = bufferedReader.readLine()) != null) {
                // Lines that are blank or start with "#" after trimming are skipped. A kept line
                // is added as read, untrimmed, so "  models/a.bin " keeps its spaces.
                if (!tempString.trim().startsWith("#") && !tempString.trim().isEmpty()) {
                    copyList.add(tempString);
                }
            }
        } catch (IOException e) {
            // On a read error the lines read so far are returned, so a missing copylist.txt gives
            // an empty list and nothing is copied.
            Log.e("CommonUtils", "Abort reading copy list file", e);
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e1) {
                    Log.e("CommonUtils", "Fail to close copy list file", e1);
                }
            }
        }
        return copyList;
    }

    /**
     * copy a file or a directory tree from assets
     *
     * @return true if success
     */
    private static boolean copyAssetTree(AssetManager assetManager, String fromAssetPath, String targetPath) {
        try {
            //如果是目录
            boolean isDir = false;
            // AssetManager.list gives no entries for a plain file, so an empty listing is taken to
            // mean a file; an empty asset directory is treated the same way.
            String list[] = assetManager.list(fromAssetPath);
            if (list.length == 0) {

            } else {
                isDir = true;
            }
            if (!isDir) {
                //如果长度为0，按文件复制
                return copyAssetFile(assetManager, fromAssetPath, targetPath);
            } else {
                //如果是目录。
                File newFile = new File(targetPath);
                // The target folder is created before recursing so that its children have a parent
                // directory.
                if (!newFile.exists()) {
                    Log.d("CommonUtils", "create folder " + targetPath);
                    newFile.mkdirs();
                }
                //如果文件夹下有文件，递归
                for (int i = 0; i < list.length; i++) {
                    // Child paths are joined with "/": for fromAssetPath "models" and entry
                    // "a.bin", the asset "models/a.bin" goes to targetPath + "/a.bin". The first
                    // child that fails stops the loop and its false is returned, so the siblings
                    // after it are not copied.
                    boolean ret = copyAssetTree(assetManager, fromAssetPath + "/" + list[i], targetPath + "/" + list[i]);
                    if (!ret) return ret;
                }
                return true;
            }
        } catch (Exception e) {
            // Any exception, including one from list, is logged and reported as false.
            Log.e("CommonUtils", "Abort copying asset files", e);
            return false;
        }
    }

    /**
     * copy each listed asset path into the target dir; failures of single items are ignored
     *
     * @return always true
     */
    static public boolean copyAssetList(final AssetManager assetManager, final List<String> from_list, String targetPath) {
        // Each item's result is dropped, so a failed item neither stops later items nor changes
        // the return value. The item string serves both as the asset path and as the path relative
        // to targetPath.
        for (String item : from_list) {
            Log.d("CommonUtils", "coping " + item);
            copyAssetTree(assetManager, item, targetPath + "/" + item);
        }
        return true;
    }

    private static boolean isVersionChanged(SharedPreferences sharedPreferences, String assetVersion) {
        // With nothing stored, the default string is compared. A null assetVersion never equals a
        // String, so a failed version read always counts as a change.
        String preferencesVersion = sharedPreferences.getString("1.0.1", "default");
        return (!preferencesVersion.equals(assetVersion));
    }

    /**
     * copy single file from asset to files dir
     */
    private static boolean copyAssetFile(AssetManager assetsMgr, final String fromAssetPath, String targetPath) {
        InputStream is = null;
        OutputStream os = null;
        String fromPath = fromAssetPath;
        // Only one leading slash is removed, so "/nui/a.bin" becomes "nui/a.bin" before being
        // opened.
        if (fromPath.length() > 0 && fromPath.charAt(0) == '/') {
            fromPath = fromPath.substring(1);
        }
        try {
            Log.e("CommonUtils", "copying asset files from [" + fromPath + "] to [" + targetPath + "]");
            is = assetsMgr.open(fromPath);
            File of = new File(targetPath);
            if (of.getParentFile() != null) of.getParentFile().mkdirs();
            // createNewFile leaves an existing file alone; the FileOutputStream below then
            // truncates it, so an older copy is overwritten.
            of.createNewFile();
            os = new FileOutputStream(targetPath);

            copyStream(is, os);

            os.flush();
            return true;
        } catch (Exception e) {
            Log.e("CommonUtils", "Abort copying asset files from [" + fromPath + "] to [" + targetPath + "]", e);
            return false;
        } finally {
            // The two streams are closed in separate try blocks, so a failure closing the input
            // still lets the output close.
            try {
                if (is != null) is.close();
            } catch (IOException e) {
                Log.e("CommonUtils", "" + e);
            }
            try {
                if (os != null) os.close();
            } catch (IOException e) {
                Log.e("CommonUtils", "", e);
            }
        }
    }

    public static String getFilesDirPath(Context context) {
        // Goes through the application context, so the result does not depend on which Context is
        // passed.
        return context.getApplicationContext().getFilesDir().toString();
    }

    /**
     * read assets version from nui.json
     *
     * @return the version, or null on failure
     */
    private static String readAssetsVersion(Context context) {
        JSONObject obj = null;
        try { //构造一个InputStream对象
            InputStream input = context.getAssets().open("nui.json");
            byte[] buffer = new byte[4096];
            StringBuffer sb = new StringBuffer();
            int len = 0;
            // The file is read in 4096-byte chunks until read returns a non-positive count. Each
            // chunk is decoded as UTF-8 and appended.
            while ((len = input.read(buffer)) > 0) {
                String txtSegment = new String(buffer, 0, len, "utf-8");
                sb.append(txtSegment);
            }
            input.close();
            Log.i("CommonUtils", "read nui.json==>" + sb.toString());
            obj = new JSONObject(sb.toString()); //转化成JSON对象
            // getString throws if assets_version is missing, and the catch below turns that into a
            // null return.
            String version = obj.getString("assets_version");
            Log.i("CommonUtils", "assets version is " + version.toString());
            return version;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static synchronized boolean updateAssets(Context context) {
        String filesDirPath = getFilesDirPath(context);
        String assetVersion = readAssetsVersion(context);
        AssetManager assetManager = context.getApplicationContext().getAssets();
        //检查文件是否需要更新
        SharedPreferences sharedPreferences = context.getSharedPreferences("TAOAUDIO",
                Context.MODE_PRIVATE);
        // updateAssets is static synchronized, so concurrent calls run one at a time and cannot
        // copy over each other.
        if (isVersionChanged(sharedPreferences, assetVersion)) {
            List<String> copyList = readCopyList(assetManager);
            boolean success = copyAssetList(assetManager, copyList, filesDirPath);
            if (!success) {
                return false;
            }
            // The version is stored only after copying, so if the process stops mid-copy the
            // stored value still differs and the next call copies again. apply writes to disk
            // asynchronously.
            sharedPreferences.edit().putString("1.0.1", assetVersion).apply();
            Log.d("CommonUtils", "Copy assets files");
        }
        return true;
    }

    /**
     * Copies in 1024-byte chunks until the end of the stream. Flushing and closing are left to the
     * caller.
     */
    private static void copyStream(InputStream is, OutputStream os) throws IOException {
        int r;
        byte[] bytes = new byte[1024];
        while ((r = is.read(bytes)) != -1) {
            os.write(bytes, 0, r);
        }
    }

}
