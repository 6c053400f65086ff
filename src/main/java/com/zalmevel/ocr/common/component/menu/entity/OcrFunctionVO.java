/*
 * Settings for one OCR function as a view object: function id, provider id and enable status,
 * without OcrFunctionDTO's custom flag or CommonEntity base. The @ElogTransform annotations give
 * the class a name and the component_ocrlogs table. They give each field a name, with label ids
 * and value maps added on the provider and status fields.
 */
package com.zalmevel.ocr.common.component.menu.entity;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.zalmevel.common.elog.annotation.ElogTransform;

import io.swagger.annotations.ApiModelProperty;

/**
 * OCR单个功能设置VO
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@ElogTransform(name = "OCR功能设置", tablename = "component_ocrlogs")
public class OcrFunctionVO {

    @ApiModelProperty("功能id")
    @ElogTransform(name = "功能id")
    private String functionId;

    @ApiModelProperty("服务商id")
    @ElogTransform(name = "服务商", valuesKVPairs = "{\"baidu\":\"百度智能云\",\"hehe\":\"合合TextIn\"}", labelId = 107772)
    private String providerId;

    /**
     * Labelled 0 or 1; the valuesKVPairs keys are the strings "1" and "0", so null or any other
     * value has no entry in that map.
     */
    @ApiModelProperty("启用状态。0-禁用，1-启用")
    @ElogTransform(name = "是否启用", valuesKVPairs = "{\"1\":\"77548\",\"0\":\"77549\"}", labelId = 78370)
    private Integer enableStatus;


    public String getFunctionId() {
        return functionId;
    }

    public void setFunctionId(String functionId) {
        this.functionId = functionId;
    }

    public String getProviderId() {
        return providerId;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public Integer getEnableStatus() {
        return enableStatus;
    }

    public void setEnableStatus(Integer enableStatus) {
        this.enableStatus = enableStatus;
    }
}
