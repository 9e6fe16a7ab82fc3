// Stand-in for outside code: image compression library, written from its callers.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Shrinks photos for upload: each image is decoded with a sample size that brings its long side
 * near 1280 px and written as JPEG (quality 60) into the target directory. Images smaller than
 * ignoreBy KB are handed back unchanged.
 */
public final class Luban {
    private final Context context;
    private final List<File> sources = new ArrayList<>();
    private int ignoreKb = 100;
    private String targetDir;

    private Luban(Context context) {
        this.context = context;
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban load(String path) {
        if (path != null) sources.add(new File(path));
        return this;
    }

    public Luban load(File file) {
        if (file != null) sources.add(file);
        return this;
    }

    public Luban ignoreBy(int kb) {
        this.ignoreKb = kb;
        return this;
    }

    public Luban setTargetDir(String dir) {
        this.targetDir = dir;
        return this;
    }

    /** Compresses all loaded images on the calling thread, in load order. */
    public List<File> get() throws IOException {
        List<File> out = new ArrayList<>(sources.size());
        for (File f : sources) out.add(compress(f));
        return out;
    }

    private File targetDir() throws IOException {
        File dir = targetDir != null && !targetDir.isEmpty() ? new File(targetDir)
                : new File(context.getCacheDir(), "luban_disk_cache");
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("can not create " + dir);
        return dir;
    }

    private static int sampleSize(int width, int height) {
        int shortSide = Math.min(width, height);
        int longSide = Math.max(width, height);
        if (shortSide <= 0) return 1;
        float scale = (float) shortSide / longSide;
        if (scale <= 1 && scale > 0.5625f) {
            if (longSide < 1664) return 1;
            if (longSide < 4990) return 2;
            if (longSide < 10240) return 4;
            return Math.max(1, longSide / 1280);
        }
        if (scale <= 0.5625f && scale > 0.5f) {
            return Math.max(1, longSide / 1280);
        }
        return Math.max(1, (int) Math.ceil(longSide / (1280.0 / scale)));
    }

    private File compress(File src) throws IOException {
        if (src.length() <= ignoreKb * 1024L) return src;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src.getAbsolutePath(), opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0) return src;
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sampleSize(opts.outWidth, opts.outHeight);
        // Unlike the Luban library, which turns a JPEG's pixels to match its EXIF orientation
        // before writing, this stub writes the decoded pixels as they are, so a photo that the
        // camera marked as rotated comes back unrotated.
        Bitmap bitmap = BitmapFactory.decodeFile(src.getAbsolutePath(), opts);
        if (bitmap == null) return src;
        File dst = new File(targetDir(), System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + ".jpg");
        try (OutputStream os = new FileOutputStream(dst)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, os);
        } finally {
            bitmap.recycle();
        }
        return dst;
    }
}
