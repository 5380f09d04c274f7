/*
 * Holds one name and value pair, such as a header.
 */
package com.galtavel.app.data.model.vo.gmail;

import com.google.gson.annotations.SerializedName;

public class NameValueVO {
    @SerializedName("name")
    public String name;

    @SerializedName("value")
    public String value;
}
