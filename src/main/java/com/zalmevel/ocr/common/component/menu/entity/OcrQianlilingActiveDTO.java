/*
 * Record on top of CommonEntity that OcrQianlilingActiveDao inserts, updates and finds by tenant
 * key and target id. It holds a Long target id and an Integer active status documented as 0 off
 * and 1 on; null fields are left out of JSON.
 */
package com.zalmevel.ocr.common.component.menu.entity;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * OCR包含千里聆大模型
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OcrQianlilingActiveDTO extends CommonEntity{

    /**
     * 要调用千里聆，大模型的Id
     */
    private Long targetId;

    /**
     * 是否开启千里聆，大模型 0-false，1-true
     */
    private Integer activeStatus;

    public Long getTargetId() {
        return targetId;
    }

    public void setTargetId(Long targetId) {
        this.targetId = targetId;
    }

    public Integer getActiveStatus() {
        return activeStatus;
    }

    public void setActiveStatus(Integer activeStatus) {
        this.activeStatus = activeStatus;
    }
}
