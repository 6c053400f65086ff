/*
 * Known OCR providers with Chinese display names; the constants are lower camel case, so name()
 * yields strings such as textIn and qianliling, and valueOf matches them case-sensitively.
 */
package com.zalmevel.ocr.common.component.menu.entity;

public enum OcrProviderEnum {

    /**
     * 百度智能云
     */
    baidu("百度智能云"),

    /**
     * 合合TextIn
     */
    textIn("合合TextIn"),

    /**
     * 睿真
     */
    ruizhen("睿真"),

    /**
     * 千里聆
     */
    qianliling("千里聆");

    private final String providerName;

    OcrProviderEnum(String providerName) {
        this.providerName = providerName;
    }

    public String getProviderName(){
        return providerName;
    }
}
