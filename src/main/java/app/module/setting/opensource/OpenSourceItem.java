/*
 * Serializable entry holding a title and a URL, both set once by the constructor and returned
 * unchanged by the two getters.
 */
package app.module.setting.opensource;

import app.api.auth.BaseItem;

import java.io.Serializable;

public class OpenSourceItem extends BaseItem implements Serializable {

    public String title;
    public String url;

    public OpenSourceItem(int icon, String title, String url) {
        this.title = title;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
