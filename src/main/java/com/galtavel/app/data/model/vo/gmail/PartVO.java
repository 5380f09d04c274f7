package com.galtavel.app.data.model.vo.gmail;

import app.data.base.BaseVO;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A message part with headers and a body but without child parts. Its headers field is named
 * headerPart.
 */
public class PartVO extends BaseVO {
    @SerializedName("partId")
    public String partId;

    @SerializedName("mimeType")
    public String mimeType;

    @SerializedName("headers")
    public List<NameValueVO> headerPart;

    @SerializedName("body")
    public GBodyVO body;
}
