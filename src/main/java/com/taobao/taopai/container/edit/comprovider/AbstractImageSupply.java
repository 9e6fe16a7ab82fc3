package com.taobao.taopai.container.edit.comprovider;

/**
 * The supply of the image edit page: the images being edited and the current one.
 */
public abstract class AbstractImageSupply extends AbstractSupply {

    @Override
    public ProviderCondition.Condition getCondition() {
        return ProviderCondition.Condition.IMAGE;
    }
}
