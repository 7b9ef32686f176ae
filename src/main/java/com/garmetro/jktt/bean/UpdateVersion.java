/*
 * Version data for an update check: where to get the update, what changed, and the version's name
 * and code.
 */
package com.garmetro.jktt.bean;

/**
 * 版本信息; tipCycle (minutes) is null when the server sends none.
 */
public class UpdateVersion {
    private String url;
    private String updateInfo;
    private String versionName;
    /**
     * An int, like the code AppUtil.getVersionCode returns, so the two can be compared directly.
     */
    private int versionCode;
    private String tipCycle;

    public String getUrl() {
        return url;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getTipCycle() {
        return tipCycle;
    }
}
