package com.taobao.umipublish.extension;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * 发布页完成导航动作封装接口，基于ServiceLocator的获取方式
 */
public interface PublishActionHandler {
    /**
     * 从回编回调的结果中提取素材数据
     * @param returnIntent return
     * @param param bizParam
     * @return JSONObject
     */
    JSONObject extractMaterialData(Intent returnIntent, Map<String, String> param);

    /**
     * 从fragment中打开发布页
     *
     * @param context     上下文
     * @param url         来自url的各种参数（优先级低），bizParam中的参数（优先级高）
     * @param requestCode 请求码
     * @param fragment    Fragment实例
     */
    void openWithFragment(Context context, String url, int requestCode, Fragment fragment);

    /**
     * 从activity中打开发布页，activity 不是 Activity 实例时不处理
     *
     * @param activity    上下文，需为 Activity
     * @param url         来自url的各种参数（优先级低），bizParam中的参数（优先级高）
     * @param requestCode 请求码
     */
    void openWithActivity(Context activity, String url, int requestCode);

    /**
     * 删除草稿箱图文映射文件
     * @param context 上下文
     * @param data 回编回调的数据
     */
    void deleteDrafts(Context context, JSONObject data);
}
