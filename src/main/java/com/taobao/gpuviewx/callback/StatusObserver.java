/*
 * Observer interface that reports a target along with one of three fixed Status constants. Status
 * values compare by their numeric code through matches.
 */
package com.taobao.gpuviewx.callback;

public interface StatusObserver<T> {
    void observe(T target, Status status);

    class Status {
        public static Status IDLE = new Status(0, "");
        public static Status BUSY = new Status(1, "");
        public static Status DONE = new Status(2, "");

        private final int code;
        public final String message;

        private Status(int code, String message) {
            this.code = code;
            this.message = message;
        }

        /**
         * Two statuses match when their codes are equal, whatever their messages; null never
         * matches.
         */
        public final boolean matches(Status st) {
            return st != null && st.code == this.code;
        }

        public final Status withMessage(String message) {
            return this;
        }
    }
}
