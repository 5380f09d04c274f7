/*
 * Splits a folder listing into ordinary folders and change records and keeps the delta and next
 * paging links.
 */
package com.galtavel.app.data.model.item;

import com.galtavel.app.data.model.vo.FolderVO;
import com.galtavel.app.data.model.vo.MailFolderVO;
import com.google.gson.annotations.Expose;

import app.api.auth.BaseItem;

import java.util.ArrayList;
import java.util.List;

public class MailFolderItem extends BaseItem {
    @Expose
    public List<FolderItem> folderItems = new ArrayList<>();
    @Expose
    public List<FolderItem> changeItems;

    public String deltaLink;
    public String nextLink;

    public MailFolderItem() {

    }

    public MailFolderItem(MailFolderVO vo) {
        changeItems = new ArrayList<>();
        for (FolderVO item : vo.values) {
            // Change entries keep only the changed id and change type, while every other entry
            // becomes a full FolderItem.
            if (item.isChangeItem()) {
                changeItems.add(new FolderItem(item.getChangedId(), item.changedType));
            } else {
                folderItems.add(new FolderItem(item));
            }
        }

        this.deltaLink = vo.deltaLink;
        this.nextLink = vo.nextLink;
    }
}
