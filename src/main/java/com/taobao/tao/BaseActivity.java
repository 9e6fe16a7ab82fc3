package com.taobao.tao;

import androidx.appcompat.app.AppCompatActivity;

import com.taobao.tao.util.StatusBars;
import com.taobao.uikit.actionbar.ActionMenu;
import com.taobao.uikit.actionbar.TBPublicMenu;

/**
 * Common base of the app's container pages.
 */
public class BaseActivity extends AppCompatActivity {
    private TBPublicMenu publicMenu;
    private StatusBars systemBarDecorator;

    /** The public menu of this page's action bar. */
    public TBPublicMenu getPublicMenu() {
        if (publicMenu == null) {
            publicMenu = new ActionMenu(this);
        }
        return publicMenu;
    }

    /** The decorator of this page's status bar. */
    public StatusBars getSystemBarDecorator() {
        if (systemBarDecorator == null) {
            systemBarDecorator = new StatusBars(this);
        }
        return systemBarDecorator;
    }
}
