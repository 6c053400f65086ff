/*
 * Mutable base bean for record fields that subclasses such as OcrFunctionStatDTO inherit; each
 * accessor reads or writes its field directly, with no validation, defaults or copying.
 */
package com.zalmevel.ocr.common.component.menu.entity;

import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Date;

/**
 * 公共字段
 */
public class CommonEntity {

    /**
     * Boxed Long, so it stays null until set rather than defaulting to 0.
     */
    private Long id;

    private String tenantKey;

    /**
     * 删除标识。0-未删除，1-已删除
     */
    private Integer deleteType;

    private Date createTime;

    private Date updateTime;

    private SimpleEmployee creator;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public Integer getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(Integer deleteType) {
        this.deleteType = deleteType;
    }

    /**
     * getCreateTime hands back the stored Date object itself, so a caller that mutates it changes
     * this entity too; the same holds for updateTime.
     */
    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public SimpleEmployee getCreator() {
        return creator;
    }

    public void setCreator(SimpleEmployee creator) {
        this.creator = creator;
    }
}
