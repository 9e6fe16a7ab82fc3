package com.taobao.tao;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Common base of the app's container pages.
 */
public class BaseActivity extends AppCompatActivity {
}
