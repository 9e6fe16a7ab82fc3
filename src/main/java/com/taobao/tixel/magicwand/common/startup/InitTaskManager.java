/*
 * Runs thirteen startup tasks in a fixed sequence, creating a fresh task object for each and
 * calling its init once. Every init call is made on the calling thread, but CrashTask's only
 * queues its work on ThreadManager. ActivityMonitor.init comes after all the tasks.
 */
package com.taobao.tixel.magicwand.common.startup;

import com.taobao.tixel.magicwand.base.ActivityMonitor;

public class InitTaskManager {
    public void init() {

        // Crash收集
        new CrashTask().init();

        // 初始化埋点
        new UTInitTask().init();

        // 网络调度框架初始化
        new NetworkInitTask().init();

        // 单点登录sdk初始化
        new LoginInitTask().init();

        // 图片加载框架初始化
        new PhenixInitTask().init();

        // 下载框架初始化
        new DownloadInitTask().init();

        // 初始化tao marvelbox
        new MarvelTask().init();

        // 初始化收藏夹模块
        new FavoriteTask().init();

        // LeakCanary
        new LeakCanaryTask().init();

        // 初始化文件/图片上传SDK
        new UploadTask().init();

        // 初始化配置中心
        new OrangeInitTask().init();

        // 初始化推送
        new PushTask().init();

        // 初始化物料
        new MaterialTask().init();

        ActivityMonitor.init();
    }
}
