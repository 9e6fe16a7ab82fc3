package com.taobao.taopai.container.edit.comprovider;

/**
 * Which page an editor session works for; the editors it makes depend on it.
 */
public class ProviderCondition {

    public enum Condition {
        /** Image editing: the supply is an {@link AbstractImageSupply}. */
        IMAGE,
        /** Video editing: the supply wraps the compositing player. */
        VIDEO,
        /** Recording: the supply wraps the recorder model. */
        RECORD
    }
}
