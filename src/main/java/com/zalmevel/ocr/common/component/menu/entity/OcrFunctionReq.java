/*
 * Plain request bean for one item when updating all OCR functions; ids are strings, and each field
 * is a String or nullable wrapper with no default.
 */
package com.zalmevel.ocr.common.component.menu.entity;

/**
 * 更新所有功能的请求项
 */
public class OcrFunctionReq {

    private String id;

    /**
     * 是否启用
     */
    private Boolean check;

    private String functionId;

    private String providerId;

    private String functionName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Boxed Boolean, so a request that omits the flag yields null here rather than false, and
     * callers must handle all three states.
     */
    public Boolean getCheck() {
        return check;
    }

    public void setCheck(Boolean check) {
        this.check = check;
    }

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

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }
}
