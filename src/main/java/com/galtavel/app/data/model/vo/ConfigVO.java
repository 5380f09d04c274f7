/*
 * Holds the app version read from the JSON key version_app, defaulting to 1.0.8 when the key is
 * absent.
 */
package com.galtavel.app.data.model.vo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConfigVO {

    /**
     * serialize false only takes effect when the Gson instance is built to honour Expose
     * annotations.
     */
    @Expose(serialize = false)
    @SerializedName("version_app")
    public String versionApp = "1.0.8";

    public String getVersionApp() {
        return versionApp;
    }

    public void setVersionApp(String versionApp) {
        this.versionApp = versionApp;
    }
}
