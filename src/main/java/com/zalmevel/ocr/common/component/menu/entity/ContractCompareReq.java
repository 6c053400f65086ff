/*
 * Holds the two files to compare, an original and a new one, each named by an id string and a type
 * string. The class only stores them through getters and setters, so any of the four may be null
 * and nothing ties a type to its file.
 */
package com.zalmevel.ocr.common.component.menu.entity;

public class ContractCompareReq {


    private String oriFileId;
    private String oriFileType;
    private String newFileId;
    private String newFileType;

    public String getOriFileId() {
        return oriFileId;
    }

    public void setOriFileId(String oriFileId) {
        this.oriFileId = oriFileId;
    }

    public String getOriFileType() {
        return oriFileType;
    }

    public void setOriFileType(String oriFileType) {
        this.oriFileType = oriFileType;
    }

    public String getNewFileId() {
        return newFileId;
    }

    public void setNewFileId(String newFileId) {
        this.newFileId = newFileId;
    }

    public String getNewFileType() {
        return newFileType;
    }

    public void setNewFileType(String newFileType) {
        this.newFileType = newFileType;
    }
}
