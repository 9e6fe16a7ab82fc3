package com.taobao.umipublish.tnode.component;

import android.content.Context;
import android.view.View;
import android.widget.GridLayout;

import com.taobao.tao.flexbox.layoutmanager.LayoutUtils;
import com.taobao.tao.flexbox.layoutmanager.core.Component;

/**
 * The "qpgrid" node of publish pages: its children in rows of "column-count" cells (3 unless the
 * page says otherwise).
 */
public class QpGridComponent extends Component {
    @Override
    public View onCreateView(Context context) {
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(Math.max(1, LayoutUtils.getInt(node.getAttr("column-count"), 3)));
        return grid;
    }
}
