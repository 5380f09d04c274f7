/*
 * A page of mail folders from JSON, with the delta link and the next-page link.
 */
package com.galtavel.app.data.model.vo;

import app.common.model.MessageList;
import com.google.gson.annotations.SerializedName;

public class MailFolderVO extends MessageList<FolderVO> {
    @SerializedName("@odata.deltaLink")
    public String deltaLink;
    @SerializedName("@odata.nextLink")
    public String nextLink;
}
