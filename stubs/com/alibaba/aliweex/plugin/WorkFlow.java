// Stand-in for outside code: the weex container's small work-flow library (a chain of steps run in order).
package com.alibaba.aliweex.plugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A flow hands each step's output to the next step as input. A condition that holds cancels the flow (its
 * cancel listeners run); a step that throws cancels it too. The end action gets the last output.
 */
public class WorkFlow {

    /** One step: turns the input into the output for the next step. */
    public interface Action<I, O> {
        O call(I in);
    }

    /** The last step; gets the flow's final output. */
    public abstract static class EndAction<T> {
        public abstract void end(T result);
    }

    /** A check between steps: when it holds for the output so far, the flow is cancelled. */
    public abstract static class Condition<T> {
        protected abstract boolean check(T output);
    }

    /** A step over a list: resolves each item by index; the results (in order) go on as a Work. */
    public abstract static class ListAction<I, O> implements Action<Object, Work<O>> {
        private final List<I> input;

        public ListAction(List<I> input) {
            this.input = input;
        }

        public abstract O resolve(int index, I item);

        @Override
        public Work<O> call(Object ignored) {
            Work<O> work = new Work<>();
            if (input != null) {
                for (int i = 0; i < input.size(); i++) {
                    work.results.add(resolve(i, input.get(i)));
                }
            }
            return work;
        }
    }

    /** The results of a list step. */
    public static class Work<T> {
        final List<T> results = new ArrayList<>();

        public List<T> getResults() {
            return Collections.unmodifiableList(results);
        }

        public interface CancelListener {
            void onCancel();
        }
    }

    /** The outcome a flow hands to its end. */
    public static class Result<T> {
    }

    public static class Flow {
        public interface OnCancelListener {
            void onCancel();
        }

        private final List<Object> steps = new ArrayList<>();
        private final List<Work.CancelListener> cancelListeners = new ArrayList<>();
        private EndAction<Object> end;

        public Flow next(Action<?, ?> action) {
            steps.add(action);
            return this;
        }

        public Flow next(Condition<?> condition) {
            steps.add(condition);
            return this;
        }

        @SuppressWarnings("unchecked")
        public Flow onEnd(EndAction<?> endAction) {
            this.end = (EndAction<Object>) endAction;
            return this;
        }

        public Flow onCancel(Work.CancelListener listener) {
            cancelListeners.add(listener);
            return this;
        }

        public void start() {
            start(null);
        }

        /** Runs the steps on the calling thread, the first one getting the input. */
        @SuppressWarnings("unchecked")
        public void start(Object input) {
            Object value = input;
            try {
                for (Object step : steps) {
                    if (step instanceof Condition) {
                        if (((Condition<Object>) step).check(value)) {
                            cancel();
                            return;
                        }
                    } else {
                        value = ((Action<Object, Object>) step).call(value);
                    }
                }
            } catch (RuntimeException e) {
                android.util.Log.w("WorkFlow", "step failed", e);
                cancel();
                return;
            }
            if (end != null) {
                end.end(value);
            }
        }

        private void cancel() {
            for (Work.CancelListener listener : cancelListeners) {
                listener.onCancel();
            }
        }
    }

    public static class Flows {
        public static Flow make() {
            return new Flow();
        }
    }
}
