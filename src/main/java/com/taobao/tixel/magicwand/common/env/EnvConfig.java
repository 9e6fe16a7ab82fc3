/*
 * Chooses the environment from an integer stored in preferences under "env_index_key": 2 is daily,
 * 1 is pre-release, and anything else, including the default 0 when unset, is release. setEnv only
 * writes that integer. getEnv and EnvProperties each read it once and keep the created object for
 * the rest of the process, so a switch reaches only objects not yet created, in practice after a
 * restart. The is* checks compare the cached settings' LocalEnv.
 */
package com.taobao.tixel.magicwand.common.env;

import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.tixel.util.storage.PrefsHelper;

public class EnvConfig {
    public enum LocalEnv {
        Daily,
        PreRelease,
        Release,
    }

    /**
     * Created on the first getEnv call and never replaced afterwards.
     */
    private static EnvSettings instance;

    public static void setEnv(LocalEnv env) {
        // A null environment is ignored and the stored index is left unchanged.
        if(env == null) return;
        switch (env){
            case Daily:
                PrefsHelper.putInt(MagicWandApplication.getContext(), "env_index_key", 2); //daily
                break;
            case PreRelease:
                PrefsHelper.putInt(MagicWandApplication.getContext(), "env_index_key", 1); //pre
                break;
            case Release:
                PrefsHelper.putInt(MagicWandApplication.getContext(), "env_index_key", 0); //online
                break;
        }
    }

    public static EnvSettings getEnv(){
        if(instance == null){
            int envIndex = PrefsHelper.getInt(MagicWandApplication.getContext(), "env_index_key", 0);
            if(envIndex == 2){
                instance = new DailyEnv();
            }else if(envIndex == 1){
                instance = new PreEnv();
            }else {
                instance = new OnlineEnv();
            }
        }
        return instance;
    }

    private static IEnvProperties properties;

    /**
     * The SDK settings of the stored environment: index 2 Daily, 1 PreRelease, anything else
     * Release, as getEnv.
     */
    public static IEnvProperties EnvProperties(){
        if(properties == null){
            // This is read separately from getEnv, so each cache reflects the index stored at its
            // own first call.
            int envIndex = PrefsHelper.getInt(MagicWandApplication.getContext(), "env_index_key", 0);
            properties = envIndex == 2 ? new DailyEnvProperties() : envIndex == 1 ? new PreReleaseEnv() : new ReleaseEnv();
        }
        return properties;
    }

    /**
     * The stored environment's settings, as {@link #getEnv()}.
     */
    public static EnvSettings getInstance(){
        return getEnv();
    }

    public static boolean isDaily(){
        return getEnv().getLocalEnv() == LocalEnv.Daily;
    }

    public static boolean isPreRelease(){
        return getEnv().getLocalEnv() == LocalEnv.PreRelease;
    }

    public static boolean isRelease() {
        return getEnv().getLocalEnv() == LocalEnv.Release;
    }
}
