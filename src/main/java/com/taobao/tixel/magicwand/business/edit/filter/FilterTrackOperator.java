/*
 * Operator for the filter track. It passes the MarvelBox, track info, strategy and operator
 * provider unchanged to BaseTrackOperator and adds no clip handling of its own.
 */
package com.taobao.tixel.magicwand.business.edit.filter;

import com.taobao.tixel.magicwand.business.edit.editor.business.ClipAction;
import com.taobao.tixel.magicwand.business.edit.model.operation.BaseTrackOperator;
import com.taobao.tixel.magicwand.business.edit.model.operation.IOperatorProvider;
import com.taobao.tixel.magicwand.business.edit.model.strategy.IStrategy;
import com.taobao.tixel.magicwand.business.marvel.MarvelBox;

public class FilterTrackOperator extends BaseTrackOperator<FilterTrackInfo, FilterClipInfo>
{
    public FilterTrackOperator(MarvelBox marvelBox,
        FilterTrackInfo trackInfo,
        IStrategy strategy,
        IOperatorProvider operatorProvider) {
        super(marvelBox, trackInfo, strategy, operatorProvider);
    }

    /**
     * Empty body, so no filter-specific data is copied into newClip for any ClipAction.
     */
    @Override
    protected void updateClipData(FilterClipInfo newClip, ClipAction action) {
    }
}
