package com.taobao.avplayer.event;

import android.os.Bundle;

/**
 * 事件处理结果
 */
public interface DWEventResult {

    /**
     * 处理成功
     */
    DWEventResult SUCCESS = new SuccessEventResult();

    /**
     * 处理失败
     */
    DWEventResult FAILURE = new FailureEventResult();

    /**
     * 执行结果
     *
     * @return true 代表执行成功；false代表执行失败
     */
    boolean isSuccess();


    /**
     * 获取数据
     */
    Bundle getData();
}
