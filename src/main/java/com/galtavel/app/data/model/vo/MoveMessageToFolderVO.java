/*
 * Request body with a single DestinationId naming where a message moves.
 */
package com.galtavel.app.data.model.vo;

import com.google.gson.annotations.SerializedName;

public class MoveMessageToFolderVO {

    @SerializedName("DestinationId")
    public String destinationId;

    public MoveMessageToFolderVO(String destinationId) {
        this.destinationId = destinationId;
    }
}
