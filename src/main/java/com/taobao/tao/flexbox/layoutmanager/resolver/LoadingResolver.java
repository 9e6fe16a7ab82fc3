/*
 * A list child with no view, drawable or yoga node that only carries configuration.
 * ListViewResolver.addChild uses it to enable pull-up loading, colour the pull-up area from its
 * style, and loadMore reads its onloading handler.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Keep;

@Keep
public class LoadingResolver extends BaseViewResolver {

    @Keep
    public LoadingResolver(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        return null;
    }


    @Override
    public Drawable onCreateDrawable() {
        return null;
    }

    /**
     * loading节点不作为渲染节点，不需要存在yogaNode
     * @return 不存在yoga node
     */
    @Override
    public boolean needNode() {
        return false;
    }
}
