/*
 * Request body naming a destination folder under DestinationId. It is built from an OutlookFolder
 * constant's id or from a raw folder id string.
 */
package com.galtavel.app.data.model.vo;

import com.galtavel.app.data.model.constant.OutlookFolder;

import com.google.gson.annotations.SerializedName;

public class MoveMessageVO {
    @SerializedName("DestinationId")
    public String destinationId;

    public MoveMessageVO(OutlookFolder folder) {
        this.destinationId = folder.id;
    }

    public MoveMessageVO(String destinationId) {
        this.destinationId = destinationId;
    }
}
