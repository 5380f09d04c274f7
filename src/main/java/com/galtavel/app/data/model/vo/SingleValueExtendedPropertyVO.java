/*
 * Update body listing extended properties under SingleValueExtendedProperties.
 */
package com.galtavel.app.data.model.vo;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SingleValueExtendedPropertyVO {
    @SerializedName("SingleValueExtendedProperties")
    public List<SingleValueExtendedPropertyItemVO> singleValueExtendedProperties;

    public SingleValueExtendedPropertyVO(SingleValueExtendedPropertyItemVO flagProperty) {
        singleValueExtendedProperties = new ArrayList<>();
        singleValueExtendedProperties.add(flagProperty);
    }

    /**
     * Builds a one-element list holding just the flag property for the requested state, so the
     * body touches only that property.
     */
    public static SingleValueExtendedPropertyVO getUpdateFlagVO(boolean isFlag) {
        SingleValueExtendedPropertyItemVO flagProperty = SingleValueExtendedPropertyItemVO.getFlagProperty(isFlag);
        return new SingleValueExtendedPropertyVO(flagProperty);
    }

}
