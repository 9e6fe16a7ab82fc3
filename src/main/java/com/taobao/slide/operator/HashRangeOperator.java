/*
 * An operator that buckets a string by hash: equals hashes rule, takes it modulo the first of
 * three numbers found in fact, and checks whether the remainder lies in the inclusive range given
 * by the other two.
 */
package com.taobao.slide.operator;

import com.taobao.slide.hash.SlideUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HashRangeOperator extends BaseOperator{
    private static Pattern pattern = Pattern.compile("\\d+");

    @Override
    public boolean equals(String rule, String fact) {
        // Expression holds three numbers: modulus, lower bound, upper bound
        final Matcher matcher = pattern.matcher(fact);
        List<Integer> list = new ArrayList<>();
        while(matcher.find()){
            // A digit run beyond int range makes parseInt throw NumberFormatException.
            list.add(Integer.parseInt(matcher.group()));
        }
        // Every digit run counts, so any other count of numbers is rejected.
        if (list.size() != 3) {
            throw new IllegalArgumentException("did_hash exp format is illegal");
        }
        // For example, fact "100,0,49" and a hash of 1234 give 34, which lies in [0,49] and
        // matches.
        long factHash = SlideUtils.hashString(rule) % list.get(0);
        if (factHash >= list.get(1) && factHash <= list.get(2)) {
            return true;
        }
        return false;
    }
}
