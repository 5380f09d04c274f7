package com.galtavel.app.data.model.item;

import app.api.auth.BaseItem;

/**
 * One saved quick reply, the row item of QuickReplyAdapter's list.
 */
public class QuickReplyItem extends BaseItem {
}
