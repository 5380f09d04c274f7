/*
 * Pairs an integer action code with an optional result object of any type; the one-argument
 * constructor leaves result null.
 */
package com.galtavel.app.data.model.item;

import app.api.auth.BaseItem;

public class ActionResultItem extends BaseItem {
    public int action;
    public Object result;

    public ActionResultItem() {
    }

    public ActionResultItem(int action) {
        this(action, null);
    }

    public ActionResultItem(int action, Object result) {
        this.action = action;
        this.result = result;
    }
    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }
}
