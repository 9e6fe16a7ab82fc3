/*
 * A string operator that overrides equality and fuzzy matching with explicit null handling; other
 * comparisons are inherited.
 */
package com.taobao.slide.operator;

public class StringOperator extends BaseOperator {
    @Override
    public boolean equals(String rule, String fact) {
        // Two nulls count as equal; a null rule never equals a non-null fact.
        if (rule == null) {
            return fact == null;
        }
        return rule.equals(fact);
    }

    @Override
    public boolean equalsNot(String rule, String fact) {
        if (rule == null) {
            return !(fact == null);
        }
        return !rule.equals(fact);
    }

    @Override
    public boolean fuzzy(String rule, String exp) {
        // Fuzzy means rule starts with exp, so rule "abcd" matches exp "ab"; a null on either side
        // never matches.
        if (rule == null || exp == null) {
            return false;
        } else {
            return rule.startsWith(exp);
        }
    }

    @Override
    public boolean fuzzyNot(String rule, String exp) {
        // A null on either side gives true, the inverse of fuzzy's false.
        if (rule == null || exp == null) {
            return true;
        } else {
            return !rule.startsWith(exp);
        }
    }
}
