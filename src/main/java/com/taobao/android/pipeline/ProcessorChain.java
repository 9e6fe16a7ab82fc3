/*
 * Builds a linear run of ImageProcessor nodes and runs or releases it from its head. chainOf
 * starts a builder, each then() links the current tails to the successors, and build() requires
 * exactly one childless tail, whose cached output run() returns.
 */
package com.taobao.android.pipeline;

public class ProcessorChain<INPUT extends Frame, OUTPUT extends Frame> {
    private ChainBuilder<INPUT> builder;

    ProcessorChain(ChainBuilder<INPUT> builder) {
        this.builder = builder;
    }

    public static <INPUT extends Frame, HEADOUT extends Frame> ChainBuilder<INPUT> chainOf(ImageProcessor<INPUT, HEADOUT> head) {
        return new ChainBuilder<>(head);
    }

    public static class ChainBuilder<INPUT extends Frame> {
        private final ImageProcessor head;
        private ImageProcessor[] tails;

        ChainBuilder(ImageProcessor head) {
            this.head = head;
            this.tails = new ImageProcessor[]{this.head};
        }

        public <OUTPUT extends Frame> ProcessorChain<INPUT, OUTPUT> build() {
            if (tails.length > 1) {
                throw new RuntimeException("Chain has more than one tails!");
            }
            if (tails[0].getChildCount() > 0) {
                throw new RuntimeException("Chain's tail cannot have children!");
            }
            return new ProcessorChain<>(this);
        }

        /**
         * Every current tail gets all successors as children; passing two successors and then
         * building throws, since the chain would end in two tails.
         */
        public ChainBuilder<INPUT> then(ImageProcessor... successors) {
            for (ImageProcessor tail : tails) {
                tail.addChild(successors);
            }
            tails = successors;
            return this;
        }
    }

    public synchronized OUTPUT run(ProcessConfig config, INPUT... frames) {
        builder.head.process(config, frames);
        // The tail has no children, so child syncing never clears its output and it is still
        // cached after process returns.
        return (OUTPUT) builder.tails[0].getOutput();
    }

    public void release() {
        // A fresh timestamp makes releaseStale visit and release each node reachable from the
        // head.
        builder.head.releaseStale(System.nanoTime());
    }
}
