// Stand-in for taopai's padding layout manager: a DelegateLayout manager that works by setting the layout's padding before it is measured.
package com.taobao.taopai.android.widget;

public class PaddingLayoutManager extends DelegateLayout.LayoutManager {
}
