package com.taobao.ugcvision.liteeffect.provider;

/**
 * 异步调用返回的结果
 */
public interface ResultCallback<T> {
    /**
     * 调用成功
     * @param data 返回的数据
     */
    void onSuccess(T data);

    /**
     * 调用失败
     * @param msg 错误信息
     */
    void onFail(String msg);
}
