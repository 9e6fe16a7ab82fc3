/*
 * Builds a barcode image from typed text. onCreate binds the layout's views and loads the launcher
 * icon as an avatar bitmap. onClick reads the text and both switches and hands them to
 * CodeBuilder, which draws into the image view. Each tap rebuilds the code from the current
 * inputs.
 */
package com.taobao.tixel.magicwand.business.scan.gen;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;

import androidx.annotation.Nullable;

import com.alipay.android.phone.wallet.CodeBuilder;
import com.google.zxing.BarcodeFormat;
import com.taobao.tixel.magicwand.R;

public class GenActivity extends Activity implements View.OnClickListener {

    Switch qrSwitch;
    Switch rotateSwitch;
    EditText contentEditText;
    Button okButton;
    ImageView qrImageView;
    Bitmap avatar;

    @Override
    public void onClick(View v) {
        String content = contentEditText.getText().toString();
        // The switch picks the format: checked gives QR_CODE and unchecked gives CODE_128.
        CodeBuilder codeBuilder = new CodeBuilder(content, qrSwitch.isChecked() ? BarcodeFormat.QR_CODE : BarcodeFormat.CODE_128);
        if (rotateSwitch.isChecked()) {
            codeBuilder.setRotate(true);
        }
        // The decode in onCreate can yield null, and then the code is built without an avatar.
        if (avatar != null) {
            codeBuilder.setAvatar(avatar);
        }
        codeBuilder.genCodeToImageView(qrImageView);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gencode);
        qrSwitch = (Switch) findViewById(R.id.isqr);
        rotateSwitch = (Switch) findViewById(R.id.rotate);
        contentEditText = (EditText) findViewById(R.id.content);
        okButton = (Button) findViewById(R.id.ok);
        qrImageView = (ImageView) findViewById(R.id.image_view);

        okButton.setOnClickListener(this);
        avatar = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
    }
}
