/*
 * Seven OcrFunctionEnum constants under the same names but with their own labels. Five drop the
 * trailing 识别, so IMAGE reads 图片文字 here against 图片文字识别 there, while BANK_CARD and EXPRESS_WAYBILL
 * keep it.
 */
package com.zalmevel.ocr.common.component.menu.entity;

public enum OcrFunctionEnumForBaidu {
    /**
     * 二维码/条形码识别
     */
    QR_CODE("二维码/条形码"),

    /**
     * 图片文字识别
     */
    IMAGE("图片文字"),

    /**
     * 身份证识别
     */
    ID_CARD("身份证"),

    /**
     * 营业执照识别
     */
    BUSINESS_LICENSE("营业执照"),


    /**
     * 表格文字识别
     */
    TABLE("表格文字"),



    /**
     * 银行卡识别
     */
    BANK_CARD("银行卡识别"),

    /**
     * 快递面单识别
     */
    EXPRESS_WAYBILL("快递面单识别");

    private final String functionName;

    OcrFunctionEnumForBaidu(String functionName) {
        this.functionName = functionName;
    }

    public String getFunctionName(){
        return functionName;
    }
}
