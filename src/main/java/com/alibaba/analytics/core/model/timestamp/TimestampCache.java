/*
 * Keeps a timestamp string per namespace in a process-wide map, filled once from the database when
 * the singleton is first built and a context exists. Each write updates the map at once and
 * schedules TimestampStoreTask, which later rewrites the whole table from the map.
 */
package com.alibaba.analytics.core.model.timestamp;

import android.text.TextUtils;

import com.alibaba.analytics.utils.TaskExecutor;
import com.alibaba.analytics.core.AnalyticsEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;

public class TimestampCache {
	private static TimestampCache instance = null;
	private ScheduledFuture scheduledFuture;

	/**
	 * Static and synchronized so the store task can read it directly, but iterating it still needs
	 * its lock.
	 */
	static Map<String, String> cache = Collections.synchronizedMap(new HashMap<String, String>());
	private Runnable storeTask = new TimestampStoreTask(this);

	private TimestampCache(){

		// 初始化时加载所有数据到内存
		if(AnalyticsEnvironment.getInstance().getContext() != null) {
			List<TimestampConfig> cacheList = AnalyticsEnvironment.getInstance().getDbMgr().find(TimestampConfig.class, null, null, -1);
			if(cacheList != null) {
				for(int i=0;i<cacheList.size();++i) {
					cache.put(cacheList.get(i).namespace, cacheList.get(i).timestamp);
				}
			}
		}
	}

	public static synchronized TimestampCache getInstance() {

		if(instance == null) {
			instance = new TimestampCache();
		}
		return instance;

	}

	public String get(String key) {
		String ret = cache.get(key);
		// A missing or empty entry reads as "0", so an unknown namespace never gives null.
		if(TextUtils.isEmpty(ret)){
			ret = "0";
		}
		return ret;
	}
	public void put(String key, String value) {
		cache.put(key, value);
		// persist after a 10 second delay, replacing any pending store
		scheduledFuture = TaskExecutor.getInstance().schedule(scheduledFuture, storeTask, 1000 * 10);
	}

}
