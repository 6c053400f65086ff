/*
 * Only RESUME_EXTRACTION and INVOICE, named and labelled exactly as in OcrFunctionEnum, so both
 * name() and getFunctionName() line up with the master constants.
 */
package com.zalmevel.ocr.common.component.menu.entity;

public enum OcrFunctionEnumForRuizhen {

    /**
     * 简历抽取
     */
    RESUME_EXTRACTION("简历抽取"),

    /**
     * 发票识别
     */
    INVOICE("发票识别");

    private final String functionName;

    OcrFunctionEnumForRuizhen(String functionName) {
        this.functionName = functionName;
    }

    public String getFunctionName(){
        return functionName;
    }
}
