package com.galtavel.app.data.model.vo.gmail;

import com.mailapp.core.data.base.PagedListVO;
import com.google.gson.annotations.SerializedName;

/**
 * Message part body; inline data or an attachmentId to fetch.
 */
public class GBodyVO extends PagedListVO {
    @SerializedName("size")
    public int size;
    @SerializedName("data")
    public String data;
    @SerializedName("attachmentId")
    public String attachmentId;

    public GBodyVO() {
    }
}
