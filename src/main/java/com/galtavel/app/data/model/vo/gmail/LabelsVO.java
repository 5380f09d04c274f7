/*
 * Wraps the labels array of a label list response.
 */
package com.galtavel.app.data.model.vo.gmail;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LabelsVO {
    @SerializedName("labels")
    public List<LabelVO> values;
}
