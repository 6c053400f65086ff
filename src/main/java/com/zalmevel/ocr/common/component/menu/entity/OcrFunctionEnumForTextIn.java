/*
 * Ten OcrFunctionEnum constants under the same names. QR_CODE, TO_WORD, TO_MARKDOWN,
 * QUALIFICATIONS and BANK_CARD keep the master labels. IMAGE, ID_CARD, BUSINESS_LICENSE,
 * BUSINESS_CARD and TABLE drop the trailing 识别, e.g. 名片 here against 名片识别 there.
 */
package com.zalmevel.ocr.common.component.menu.entity;

public enum OcrFunctionEnumForTextIn {
    /**
     * 二维码/条形码识别
     */
    QR_CODE("二维码/条形码识别"),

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
     * 名片识别
     */
    BUSINESS_CARD("名片"),

    /**
     * 表格文字识别
     */
    TABLE("表格文字"),

    /**
     * 转Word
     */
    TO_WORD("转Word"),

    /**
     * 转Markdown
     */
    TO_MARKDOWN("转Markdown"),

    /**
     * 资质证书识别
     */
    QUALIFICATIONS("资质证书识别"),

    /**
     * 银行卡识别
     */
    BANK_CARD("银行卡识别");

    private final String functionName;

    OcrFunctionEnumForTextIn(String functionName) {
        this.functionName = functionName;
    }

    public String getFunctionName(){
        return functionName;
    }
}
