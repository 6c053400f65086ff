/*
 * Master list of 18 OCR functions, each with a Chinese display label. Every constant name in the
 * four provider-specific function enums also appears here, so valueOf on such a constant's name()
 * resolves, though the labels may differ. ordinal() follows declaration order, so inserting a
 * constant shifts those after it.
 */
package com.zalmevel.ocr.common.component.menu.entity;

public enum OcrFunctionEnum {

    /**
     * 二维码/条形码识别
     */
    QR_CODE("二维码/条形码识别"),

    /**
     * 图片文字识别
     */
    IMAGE("图片文字识别"),

    /**
     * 身份证识别
     */
    ID_CARD("身份证识别"),

    /**
     * 营业执照识别
     */
    BUSINESS_LICENSE("营业执照识别"),

    /**
     * 名片识别
     */
    BUSINESS_CARD("名片识别"),

    /**
     * 表格文字识别
     */
    TABLE("表格文字识别"),

    /**
     * 合同抽取
     */
    CONTRACT_EXTRACTION("合同抽取"),

    /**
     * 合同抽取
     */
    CONTRACT_EXTRACTION_DOC("合同抽取"),

    /**
     * 简历抽取
     */
    RESUME_EXTRACTION("简历抽取"),

    /**
     * 转Word
     */
    TO_WORD("转Word"),

    /**
     * 转Markdown
     */
    TO_MARKDOWN("转Markdown"),

    /**
     * 合同比对
     */
    CONTRACT_COMPARE("合同比对"),

    /**
     * 合同比对
     */
    CONTRACT_COMPARE_DOC("合同比对"),

    /**
     * 资质证书识别
     */
    QUALIFICATIONS("资质证书识别"),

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
    INVOICE("发票识别"),

    /**
     * 快递面单识别
     */
    EXPRESS_WAYBILL("快递面单识别");

    private final String functionName;

    OcrFunctionEnum(String functionName) {
        this.functionName = functionName;
    }

    /**
     * Labels are not unique: CONTRACT_EXTRACTION and CONTRACT_EXTRACTION_DOC both return 合同抽取, and
     * CONTRACT_COMPARE and CONTRACT_COMPARE_DOC both return 合同比对, so a label cannot be mapped back
     * to one constant.
     */
    public String getFunctionName(){
        return functionName;
    }
}
