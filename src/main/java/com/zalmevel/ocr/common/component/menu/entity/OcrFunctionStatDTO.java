/*
 * Statistics record for one OCR function that adds only a string function id to the inherited
 * common fields.
 */
package com.zalmevel.ocr.common.component.menu.entity;

/**
 * OCR功能使用统计
 */
public class OcrFunctionStatDTO extends CommonEntity {

    private String functionId;

    public String getFunctionId() {
        return functionId;
    }

    public void setFunctionId(String functionId) {
        this.functionId = functionId;
    }
}
