/*
 * Label-creation body; displayName is sent under the JSON key "name".
 */
package com.galtavel.app.data.model.vo.gmail;

import com.google.gson.annotations.SerializedName;

public class CreateLabelVO {
    @SerializedName("name")
    public String displayName;

    public CreateLabelVO(String displayName) {
        this.displayName = displayName;
    }
}
