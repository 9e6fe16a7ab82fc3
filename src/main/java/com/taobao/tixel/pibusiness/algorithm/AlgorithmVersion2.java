/*
 * A TextAlgorithm whose only override reports version "2.0".
 */
package com.taobao.tixel.pibusiness.algorithm;

public final class AlgorithmVersion2 extends TextAlgorithm {

    @Override
    public String getVersion() {
        return "2.0";
    }
}
