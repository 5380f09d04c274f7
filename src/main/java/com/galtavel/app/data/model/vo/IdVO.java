/*
 * Reads a single id from the Id key of a JSON object.
 */
package com.galtavel.app.data.model.vo;

import com.google.gson.annotations.SerializedName;

public class IdVO {
    @SerializedName("Id")
    public String id;
}
