/*
 * Holds a message's Gmail label ids and a per-label boolean state map, both of which start empty.
 */
package com.galtavel.app.data.model.item;

import app.api.auth.BaseItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GMessageItem extends BaseItem {
    public List<String> labelIds;
    public HashMap<String, Boolean> labelState = new HashMap<>();

    public GMessageItem() {
        labelIds = new ArrayList<>();
    }
}
