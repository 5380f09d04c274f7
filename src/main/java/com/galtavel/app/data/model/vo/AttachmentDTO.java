/*
 * Groups regular and inline attachment records in Realm lists, both starting empty, with a flag
 * for whether any exist.
 */
package com.galtavel.app.data.model.vo;

import io.realm.RealmList;

import app.data.realm.RealmAttachment;

public class AttachmentDTO {
    public RealmList<RealmAttachment> attachments = new RealmList<>();
    public RealmList<RealmAttachment> inlineAttachments = new RealmList<>();
    public boolean hasAttachments = false;
}
