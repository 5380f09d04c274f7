/*
 * Parent-folder reference of a drive item, holding its id, path and name.
 */
package com.galtavel.app.data.model.vo.drive;

import com.google.gson.annotations.SerializedName;

public class ParentReferenceVO {
    @SerializedName("id")
    public String id;
    @SerializedName("path")
    public String path;
    @SerializedName("name")
    public String name;

    public ParentReferenceVO() {
    }

    /**
     * Joins path and name with one space; a missing field prints as "null".
     */
    @Override
    public String toString() {
        return path + " " + name;
    }
}
