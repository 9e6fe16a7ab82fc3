/*
 * Mutable per-request record: start and end times, phase durations, redirect and retry counts,
 * body size, HTTP status, trace id and error code. Every field is public and stays zero or null
 * until something sets it.
 */
package mtopsdk.network;

public class NetworkStats {
    /**
     * HTTP请求发起时间
     */
    public long requestStartTime;
    /**
     * HTTP请求结束时间
     */
    public long requestEndTime;
    /**
     * Socket连接耗时
     */
    public long connectTime;
    /**
     * 发送数据耗时
     */
    public long sendTime;
    /**
     * 接收数据耗时
     */
    public long receiveTime;
    /**
     * 重定向次数
     */
    public int redirectCount;
    /**
     * 请求响应体大小
     */
    public long responseBodySize;
    /**
     * 总耗时
     */
    public long totalTime;
    /**
     * HTTP状态码
     */
    public int statusCode;
    /**
     * HTTP请求traceId
     */
    public String traceId;
    /**
     * 错误码
     */
    public int errorCode;
    /**
     * 重试次数
     */
    public int retryTimes;
}
