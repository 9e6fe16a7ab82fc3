/*
 * Background task that reads the saved word styles through WordStyleManager and returns that map
 * as its result.
 */
package com.taobao.tixel.magicwand.business.edit.word;

import com.taobao.tixel.util.thread.task.Task;

final class StyleLoadTask extends Task
{
	@Override
	protected java.lang.Object doInBackground()
	{
		return loadStyles();
	}

	protected java.util.Map<String, Object> loadStyles()
	{
		return WordStyleManager.readSavedStyles();
	}
}
