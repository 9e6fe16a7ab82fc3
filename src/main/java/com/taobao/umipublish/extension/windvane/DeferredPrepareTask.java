/*
 * Captures a player, the template and result files, a URL and business data, and when run passes
 * all of them unchanged to the plugin's handleTemplateResources, so that call can be queued and
 * run later.
 */
package com.taobao.umipublish.extension.windvane;

import com.alibaba.fastjson.JSONObject;
import com.taobao.ugcvision.liteeffect.LiteEffectPlayer;

import java.io.File;

class DeferredPrepareTask implements Runnable {


    final UmiWvPlugin plugin;
    final LiteEffectPlayer effectPlayer;
    final File resourceFile;
    final File resultFile;
    final String url;
    final JSONObject bizData;


    DeferredPrepareTask(UmiWvPlugin plugin, LiteEffectPlayer effectPlayer, File resourceFile, File resultFile, String url, JSONObject bizData) {
        this.plugin = plugin;
        this.effectPlayer = effectPlayer;
        this.resourceFile = resourceFile;
        this.resultFile = resultFile;
        this.url = url;
        this.bizData = bizData;
    }

    @Override
    public void run() {
        plugin.handleTemplateResources(effectPlayer, resourceFile, resultFile, url, bizData);
    }
}
