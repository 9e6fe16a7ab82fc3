/*
 * Types a link into the generator, presses OK, then decodes the image view's bitmap with ZXing and
 * expects exactly the typed text back, so the drawn code must encode it.
 */
package com.taobao.tixel.magicwand.business.scan.gen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.taobao.tixel.magicwand.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The developer code generator (nothing in the code opens it: started from its intent): the drawn QR code reads back as the typed text. */
@RunWith(RobolectricTestRunner.class)
public class GenActivityTest {
    @Test
    public void okDrawsAQrCodeOfTheTypedText() throws Exception {
        GenActivity page = Robolectric.buildActivity(GenActivity.class).setup().get();
        String text = "qinpai://m.app.example/template_detail?id=300001";
        ((EditText) page.findViewById(R.id.content)).setText(text);
        page.findViewById(R.id.ok).performClick();

        ImageView image = page.findViewById(R.id.image_view);
        assertNotNull(image.getDrawable());
        Bitmap code = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // Copies the pixels row by row, with the width as stride, into one array of width × height
        // entries, the layout RGBLuminanceSource reads.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // HybridBinarizer turns the luminance into black and white; MultiFormatReader then tries
        // its formats and throws if none decodes, which fails the test.
        BinaryBitmap read = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)));
        assertEquals(text, new MultiFormatReader().decode(read).getText());
    }
}
