// Stand-in for the wallet SDK's code builder: draws a QR code or a barcode of the given text with zxing.
package com.alipay.android.phone.wallet;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

public class CodeBuilder {
    /** Side of the drawn code when the image view has no size yet. */
    private static final int DEFAULT_SIZE = 600;

    private final String content;
    private final BarcodeFormat format;
    private boolean rotate;
    private Bitmap avatar;

    public CodeBuilder(String content, BarcodeFormat format) {
        this.content = content;
        this.format = format;
    }

    /** Turns the code a quarter turn. */
    public CodeBuilder setRotate(boolean rotate) {
        this.rotate = rotate;
        return this;
    }

    /** A picture drawn in the middle of a QR code (a fifth of its side); high error correction keeps it readable. */
    public CodeBuilder setAvatar(Bitmap avatar) {
        this.avatar = avatar;
        return this;
    }

    public Bitmap genCode(int width, int height) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        if (format == BarcodeFormat.QR_CODE) {
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        }
        BitMatrix matrix;
        try {
            matrix = new MultiFormatWriter().encode(content == null ? "" : content, format, width, height, hints);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        if (avatar != null && format == BarcodeFormat.QR_CODE) {
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            int side = Math.min(w, h) / 5;
            int left = (w - side) / 2;
            int top = (h - side) / 2;
            new Canvas(bitmap).drawBitmap(avatar, null, new Rect(left, top, left + side, top + side), null);
        }
        if (rotate) {
            Matrix turn = new Matrix();
            turn.postRotate(90);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, turn, true);
        }
        return bitmap;
    }

    /** Draws the code at the image view's size (a default square before layout) and shows it there. */
    public void genCodeToImageView(ImageView imageView) {
        int width = imageView.getWidth() > 0 ? imageView.getWidth() : DEFAULT_SIZE;
        int height = imageView.getHeight() > 0 ? imageView.getHeight() : DEFAULT_SIZE;
        if (format == BarcodeFormat.QR_CODE) {
            width = height = Math.min(width, height);
        }
        imageView.setImageBitmap(genCode(width, height));
    }
}
