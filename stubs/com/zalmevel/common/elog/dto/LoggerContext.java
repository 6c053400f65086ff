package com.zalmevel.common.elog.dto;

/**
 * Stand-in for one audit log entry.
 */
public class LoggerContext<T> {
    private String groupId;
    private String targetId;
    private String targetName;
    private String tenant_key;
    private String requestUrl;
    private String operateType;
    private String operateTypeName;
    private String resultDesc;
    private String old_content;
    private T oldValues;
    private T newValues;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public String getTenant_key() {
        return tenant_key;
    }

    public void setTenant_key(String tenant_key) {
        this.tenant_key = tenant_key;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public String getOperateType() {
        return operateType;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }

    public String getOperateTypeName() {
        return operateTypeName;
    }

    public void setOperateTypeName(String operateTypeName) {
        this.operateTypeName = operateTypeName;
    }

    public String getResultDesc() {
        return resultDesc;
    }

    public void setResultDesc(String resultDesc) {
        this.resultDesc = resultDesc;
    }

    public String getOld_content() {
        return old_content;
    }

    public void setOld_content(String old_content) {
        this.old_content = old_content;
    }

    public T getOldValues() {
        return oldValues;
    }

    public void setOldValues(T oldValues) {
        this.oldValues = oldValues;
    }

    public T getNewValues() {
        return newValues;
    }

    public void setNewValues(T newValues) {
        this.newValues = newValues;
    }
}
