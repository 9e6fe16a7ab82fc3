/*
 * Defers one debug environment variable: running it calls setEnvVar on the receiver's engine with
 * the stored key and value.
 */
package com.taobao.android.librace;

class EnvVarTask implements Runnable {
    final MediaChainEngine.DebugBroadcastReceiver owner;
    final String key, value;
    EnvVarTask(MediaChainEngine.DebugBroadcastReceiver owner_, String key_, String value_) {
        owner = owner_;
        key = key_;
        value = value_;
    }
    public void run() {
        owner.mEngine.setEnvVar(key, value);
    }
}
