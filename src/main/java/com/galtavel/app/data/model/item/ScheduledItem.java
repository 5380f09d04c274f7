/*
 * Wraps a string-keyed HashMap of ScheduledDataItem, created empty by the constructor.
 * getScheduledMap returns the live map, so callers add or remove entries through it.
 */
package com.galtavel.app.data.model.item;

import com.google.gson.annotations.Expose;

import app.api.auth.BaseItem;

import java.io.Serializable;
import java.util.HashMap;

/**
 * @Doc: The Schedule class
 */


public class ScheduledItem extends BaseItem implements Serializable{

    @Expose
    public HashMap<String, ScheduledDataItem> scheduledMap;

    public ScheduledItem(){
        scheduledMap=new HashMap<>();

    }

    public HashMap<String, ScheduledDataItem> getScheduledMap() {
        return scheduledMap;
    }
}
