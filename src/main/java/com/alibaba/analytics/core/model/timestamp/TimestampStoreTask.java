/*
 * Persists the cache by copying each map entry into a TimestampConfig row, then clearing the table
 * and inserting the copies, so the table matches that snapshot.
 */
package com.alibaba.analytics.core.model.timestamp;

import com.alibaba.analytics.utils.Logger;
import com.alibaba.analytics.core.AnalyticsEnvironment;

import java.util.ArrayList;
import java.util.List;

class TimestampStoreTask implements Runnable {

	final TimestampCache owner;
	TimestampStoreTask(TimestampCache timestampCache) {
		owner = timestampCache;
	}

	public void run() {

		if(AnalyticsEnvironment.getInstance().getContext() != null) {
			List<TimestampConfig> cacheList = new ArrayList<TimestampConfig>(TimestampCache.cache.size());
			// Iterating a synchronized map must hold its lock, so puts made during the copy wait
			// until it ends.
			synchronized (TimestampCache.cache) {
				for(String key: TimestampCache.cache.keySet()){
					TimestampConfig config = new TimestampConfig(key, TimestampCache.cache.get(key));
					cacheList.add(config);
				}
			}

			AnalyticsEnvironment.getInstance().getDbMgr().clear(TimestampConfig.class);
			AnalyticsEnvironment.getInstance().getDbMgr().insert(cacheList);
		}else {
			Logger.w("storeTask.run()", "context", null);
		}
		return;
	}
}
