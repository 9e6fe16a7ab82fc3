package com.taobao.android.ugcvision.template.modules.mediapick.ui;

import androidx.viewpager.widget.ViewPager;

/**
 * A page change listener that does nothing; subclasses take the events they need.
 */
class SimplePageChangeListener extends ViewPager.SimpleOnPageChangeListener {
}
