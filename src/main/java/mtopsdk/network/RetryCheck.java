package mtopsdk.network;

/**
 * Decides whether a failed request is tried again; return false to stop retrying.
 */
public interface RetryCheck {
    /**
     * 是否需要进行重试
     *
     * @param tryTimes 重试次数
     * @return true: 重试, false: 不重试
     */
    boolean shouldRetry(int tryTimes);
}
