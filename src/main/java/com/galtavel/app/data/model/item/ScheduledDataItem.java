package com.galtavel.app.data.model.item;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * One entry of ScheduledItem.scheduledMap: the request index of the pending alarm and the time it
 * fires at (millis). The no-argument form marks an item as scheduled without an alarm of its own.
 */
public class ScheduledDataItem implements Serializable {

    @Expose
    public int id;

    @Expose
    public long time;

    public ScheduledDataItem() {
    }

    public ScheduledDataItem(int id) {
        this.id = id;
    }

    public ScheduledDataItem(int id, long time) {
        this.id = id;
        this.time = time;
    }

    public int getId() {
        return id;
    }

    public long getTime() {
        return time;
    }
}
