/*
 * Eight OcrFunctionEnum constants under the same names. Every label equals the master enum's
 * except IMAGE, which reads 图文识别 here instead of 图片文字识别, so match constants, not labels, across
 * the two enums.
 */
package com.zalmevel.ocr.common.component.menu.entity;

public enum OcrFunctionEnumForQianliling {

    /**
     * 图文识别
     */
    IMAGE("图文识别"),

    /**
     * 合同抽取
     */
    CONTRACT_EXTRACTION("合同抽取"),

    /**
     * 简历抽取
     */
    RESUME_EXTRACTION("简历抽取"),

    /**
     * 身份证识别
     */
    ID_CARD("身份证识别"),

    /**
     * 营业执照识别
     */
    BUSINESS_LICENSE("营业执照识别"),

    /**
     * 银行回单识别
     */
    BANK_RECEIPT("银行回单识别"),

    /**
     * 银行卡识别
     */
    BANK_CARD("银行卡识别"),

    /**
     * 发票识别
     */
    INVOICE("发票识别");

    private final String functionName;

    OcrFunctionEnumForQianliling(String functionName) {
        this.functionName = functionName;
    }

    public String getFunctionName(){
        return functionName;
    }
}
