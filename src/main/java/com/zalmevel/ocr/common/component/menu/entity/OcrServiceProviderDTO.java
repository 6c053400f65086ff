/*
 * Persisted OCR provider record on top of CommonEntity, which OcrServiceProviderDao inserts,
 * updates and returns. It holds display data (name, logo, description, website), the provider id,
 * an access configuration kept as JSON text, and an enable status of 0 or 1. It also keeps the
 * supported functions as one string and a custom-provider flag. Fields and @ElogTransform
 * annotations mirror OcrServiceProviderVO, differing only in the status log name, 启用状态 here and
 * 是否启用 there, and in the custom-flag accessor names.
 */
package com.zalmevel.ocr.common.component.menu.entity;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.zalmevel.common.elog.annotation.ElogTransform;

import io.swagger.annotations.ApiModelProperty;

/**
 * OCR服务商DTO
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@ElogTransform(name = "OCR服务商设置", tablename = "component_ocrlogs")
public class OcrServiceProviderDTO extends CommonEntity{

    /**
     * 名称
     */
    @ApiModelProperty("名称")
    @ElogTransform(name = "服务商", labelId = 107772)
    private String providerName;

    /**
     * 服务商id
     */
    @ApiModelProperty("服务商id")
    private String providerId;

    /**
     * 访问配置（JSON格式）
     */
    @ApiModelProperty("访问配置（JSON格式）")
    @ElogTransform(name = "访问配置", labelId = 244895)
    private String accessConfig;

    /**
     * 启用状态。0-禁用，1-启用
     */
    @ApiModelProperty("启用状态。0-禁用，1-启用")
    @ElogTransform(name = "启用状态", valuesKVPairs = "{\"1\":\"77548\",\"0\":\"77549\"}", labelId = 78370)
    private Integer enableStatus;

    /**
     * 厂商Logo
     */
    @ApiModelProperty("厂商Logo")
    private String providerLogo;

    /**
     * 厂商描述
     */
    @ApiModelProperty("厂商描述")
    private String providerDesc;

    /**
     * 厂商官方网站
     */
    @ApiModelProperty("厂商官方网站")
    private String providerWebsite;

    /**
     * 厂商支持的功能
     */
    @ApiModelProperty("厂商支持的功能")
    private String  providerSupFunctions;

    /**
     * 是否自定义厂商.0-否，1-是
     */
    @ApiModelProperty("是否自定义厂商.0-否，1-是")
    private Boolean isCustom;


    public String getProviderName() {
        return providerName;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public String getProviderId() {
        return providerId;
    }

    public void setProviderId(String providerId) { this.providerId = providerId; }

    /**
     * Raw JSON text; this class neither parses nor checks it, so whatever string is set is what
     * gets stored and returned.
     */
    public String getAccessConfig() {
        return accessConfig;
    }

    public void setAccessConfig(String accessConfig) {
        this.accessConfig = accessConfig;
    }

    /**
     * Integer, so null is possible besides 0 and 1; a null status is omitted from JSON under
     * NON_NULL and has no entry in the log value map.
     */
    public Integer getEnableStatus() {
        return enableStatus;
    }

    public void setEnableStatus(Integer enableStatus) {
        this.enableStatus = enableStatus;
    }

    public String getProviderLogo() {
        return providerLogo;
    }

    public void setProviderLogo(String providerLogo) {
        this.providerLogo = providerLogo;
    }


    public String getProviderDesc() {
        return providerDesc;
    }

    public void setProviderDesc(String providerDesc) {
        this.providerDesc = providerDesc;
    }

    public String getProviderWebsite() {
        return providerWebsite;
    }

    public void setProviderWebsite(String providerWebsite) {
        this.providerWebsite = providerWebsite;
    }

    /**
     * Held as one String rather than a collection; this class imposes no format on how several
     * functions are written into it.
     */
    public String getProviderSupFunctions() {
        return providerSupFunctions;
    }

    public void setProviderSupFunctions(String providerSupFunctions) {
        this.providerSupFunctions = providerSupFunctions;
    }

    /**
     * getIsCustom/setIsCustom make the bean property isCustom, so Jackson writes isCustom for this
     * class, while OcrFunctionDTO and OcrServiceProviderVO use getCustom and write custom. A copy
     * that matches properties by name therefore does not carry the flag between them.
     */
    public Boolean getIsCustom() {
        return isCustom;
    }

    public void setIsCustom(Boolean custom) {
        isCustom = custom;
    }
}
