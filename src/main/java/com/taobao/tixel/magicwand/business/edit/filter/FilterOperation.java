package com.taobao.tixel.magicwand.business.edit.filter;

import com.taobao.tixel.magicwand.business.edit.editor.business.ActionState;
import com.taobao.tixel.magicwand.business.edit.model.data.Clip;
import com.taobao.tixel.magicwand.business.edit.model.operation.ClipOperation;
import com.taobao.tixel.magicwand.business.edit.model.operation.OperationEnvironment;
import com.taobao.tixel.magicwand.business.edit.model.strategy.EditStrategy;
import com.taobao.tixel.pimarvel.marvel.MarvelBox;

/**
 * Operations on one filter track (type 32). Filter clips carry no values of their own, so
 * recorded actions change nothing on the clip.
 */
public class FilterOperation extends ClipOperation<FilterDataItem, Clip> {

    public FilterOperation(MarvelBox engine, FilterDataItem track, EditStrategy strategy, OperationEnvironment environment) {
        super(engine, track, strategy, environment);
    }

    @Override
    protected void applyAction(Clip clip, ActionState action) {
    }
}
