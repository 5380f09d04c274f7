/*
 * List of StorageVO items plus the Microsoft Graph paging keys: nextLink for the next page and
 * deltaLink for a later change query.
 */
package com.galtavel.app.data.model.vo.drive;

import app.common.model.MessageList;
import com.google.gson.annotations.SerializedName;

public class OneDriveStorageVO extends MessageList<StorageVO> {
    @SerializedName("@odata.deltaLink")
    public String deltaLink;
    @SerializedName("@odata.nextLink")
    public String nextLink;
}
