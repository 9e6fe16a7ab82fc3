package com.taobao.taopai.business.bizrouter;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the pages the workflow controller opens.
 */
public class BaseControllerActivity extends AppCompatActivity {
}
