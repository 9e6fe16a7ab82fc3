/*
 * Chainable holder of four boolean options, all true by default. Setters return the same instance
 * so they can be chained. createDefault sets the first three to true, which matches their field
 * defaults, so its result equals a freshly constructed config. Option four has a getter but no
 * setter, so it stays true.
 */
package com.taobao.tixel.piuikit.bubble;

public class BubbleConfig {
    private boolean mOptionOne = true;

    private boolean mOptionTwo = true;

    private boolean mOptionThree = true;

    private boolean mOptionFour = true;

    public static BubbleConfig createDefault() {
        BubbleConfig ret = new BubbleConfig()
            .setOptionOne(true)
            .setOptionTwo(true)
            .setOptionThree(true);
        return ret;
    }

    public boolean getOptionOne() {
        return mOptionOne;
    }

    public boolean getOptionTwo() {
        return mOptionTwo;
    }

    public boolean getOptionThree() {
        return mOptionThree;
    }

    public boolean getOptionFour() {
        return mOptionFour;
    }

    public BubbleConfig setOptionOne(boolean optionOne) {
        this.mOptionOne = optionOne;
        return this;
    }

    public BubbleConfig setOptionTwo(boolean optionTwo) {
        this.mOptionTwo = optionTwo;
        return this;
    }

    public BubbleConfig setOptionThree(boolean optionThree) {
        this.mOptionThree = optionThree;
        return this;
    }
}
