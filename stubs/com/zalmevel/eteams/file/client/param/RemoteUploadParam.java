package com.zalmevel.eteams.file.client.param;

/**
 * Stand-in for the file service's upload parameters: file name, reference key and module.
 */
public class RemoteUploadParam {
    private final String fileName;

    public RemoteUploadParam(String fileName, String refId, String module) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }
}
