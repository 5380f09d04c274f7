/*
 * Holds account profile fields; when Gson is built to honor @Expose, they are read from JSON but
 * left out when serializing.
 */
package com.galtavel.app.data.model.vo.gmail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GmailProfileVO {
    @Expose(serialize = false)
    @SerializedName("id")
    public String id;

    @Expose(serialize = false)
    @SerializedName("email")
    public String email;

    @Expose(serialize = false)
    @SerializedName("name")
    public String name;

    @Expose(serialize = false)
    @SerializedName("picture")
    public String picture;
}
