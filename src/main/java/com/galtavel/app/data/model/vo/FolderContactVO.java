/*
 * A page of contacts from JSON, with links to the next page and to the delta state.
 */
package com.galtavel.app.data.model.vo;

import app.common.model.MessageList;
import com.google.gson.annotations.SerializedName;

public class FolderContactVO extends MessageList<ContactVO> {
    @SerializedName("@odata.nextLink")
    public String nextLink;
    @SerializedName("@odata.deltaLink")
    public String deltaLink;

}
