/*
 * Wraps the app version string read from a ConfigVO, with a plain getter and setter.
 */
package com.galtavel.app.data.model.item;

import com.galtavel.app.data.model.vo.ConfigVO;

import app.api.auth.BaseItem;

public class ConfigItem extends BaseItem {
    public String versionApp;

    public ConfigItem(ConfigVO vo) {
        this.versionApp = vo.getVersionApp();
    }

    public String getVersionApp() {
        return versionApp;
    }

    public void setVersionApp(String versionApp) {
        this.versionApp = versionApp;
    }

}
