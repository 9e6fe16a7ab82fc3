/*
 * An Activity that passes activity results, back presses and permission results to its own
 * ContainerDelegate, each time after the superclass handling has run.
 */
package com.taobao.message.container.dynamic.container;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

public class DynamicActivity extends AppCompatActivity {

    private ContainerDelegate delegate = new ContainerDelegate();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super is called first, so the framework handling finishes before the delegate's
        // components receive the event.
        super.onActivityResult(requestCode, resultCode, data);
        delegate.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed may already begin finishing the activity before the delegate is
        // called.
        super.onBackPressed();
        delegate.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        delegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
