package com.taobao.umipublish.extension;

import android.app.Dialog;
import android.content.Context;

/**
 * 发布页返回键拦截接口，基于ServiceLocator的获取方式
 */
public interface PublishExitHandler {


    /**
     * 主要用于获取返回确认弹窗并获取相关点击事件
     *
     * @param context 上下文
     * @param confirm 第一个按钮点击时的回调
     * @param cancel  第二个按钮点击时的回调
     * @return 弹窗实例
     */
    Dialog createExitDialog(Context context, Runnable confirm, Runnable cancel);

    /**
     * 展示返回确认弹窗并处理相关点击事件
     *
     * @param context 上下文
     * @param confirm 点击确认时的回调
     * @param cancel  点击取消时的回调
     */
    void showExitDialog(Context context, Runnable confirm, Runnable cancel);


    /**
     * 清除 UGC 相关数据
     */
    void clearUgcData();

    /**
     * 页面开始时设置相关数据
     */
    void onPageStart();
}
