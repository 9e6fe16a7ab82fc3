/*
 * Gives every Operator comparison a default of false, so a subclass overrides only the comparisons
 * it supports and the rest never match.
 */
package com.taobao.slide.operator;

/**
 * Base of the rule operators: every comparison an operator does not support is unmatched.
 */
public abstract class BaseOperator implements Operator {
    @Override
    public boolean equals(String rule, String fact) {
        // Negated forms such as equalsNot also default to false, not to the opposite of their
        // pair, so a rule that uses an unsupported negation fails rather than passes.
        return false;
    }

    @Override
    public boolean equalsNot(String rule, String fact) {
        return false;
    }

    @Override
    public boolean contains(String rule, String fact) {
        return false;
    }

    @Override
    public boolean containsNot(String rule, String fact) {
        return false;
    }

    @Override
    public boolean fuzzy(String rule, String fact) {
        return false;
    }

    @Override
    public boolean fuzzyNot(String rule, String fact) {
        return false;
    }

    @Override
    public boolean greater(String rule, String fact) {
        return false;
    }

    @Override
    public boolean less(String rule, String fact) {
        return false;
    }

    @Override
    public boolean greaterEquals(String rule, String fact) {
        return false;
    }

    @Override
    public boolean lessEquals(String rule, String fact) {
        return false;
    }
}
