/*
 * Carries IsRead as a string plus an extended property list, using the keys MessageVO reads.
 */
package com.galtavel.app.data.model.vo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SyncUpdateVO {

    @SerializedName("IsRead")
    public String isRead;
    @SerializedName("SingleValueExtendedProperties")
    public List<SingleValueExtendedPropertyItemVO> singleValueExtendedProperties;
}
