/*
 * Stored setting for one OCR function, read and written by OcrFunctionDao. It pairs a function id
 * with a provider id, an enable status and a custom-provider flag on top of the CommonEntity base.
 * Jackson leaves null fields out of the JSON it writes.
 */
package com.zalmevel.ocr.common.component.menu.entity;

import com.fasterxml.jackson.annotation.JsonInclude;

import io.swagger.annotations.ApiModelProperty;

/**
 * OCR功能
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OcrFunctionDTO extends CommonEntity{

    @ApiModelProperty("功能id")
    private String functionId;

    @ApiModelProperty("服务商id")
    private String providerId;

    @ApiModelProperty("启用状态。0-禁用，1-启用")
    private Integer enableStatus;

    @ApiModelProperty("是否自定义厂商.0-否，1-是")
    private Boolean isCustom;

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

    /**
     * Named getCustom rather than getIsCustom, so Jackson exposes the property as custom; the
     * Boolean may be null although its label speaks of 0 and 1.
     */
    public Boolean getCustom() {
        return isCustom;
    }

    public void setCustom(Boolean custom) {
        isCustom = custom;
    }
}
