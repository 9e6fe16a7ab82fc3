/*
 * The rule-versus-fact comparisons an operator must provide: equality, containment and fuzzy
 * matching with their negations, plus four ordering tests, each giving a boolean.
 */
package com.taobao.slide.operator;

public interface Operator {
    boolean equals(String rule, String fact);

    boolean equalsNot(String rule, String fact);

    boolean contains(String rule, String fact);

    boolean containsNot(String rule, String fact);

    boolean fuzzy(String rule, String fact);

    boolean fuzzyNot(String rule, String fact);

    boolean greater(String rule, String fact);

    boolean less(String rule, String fact);

    boolean greaterEquals(String rule, String fact);

    boolean lessEquals(String rule, String fact);

}
