package com.zalmevel.eteams.file.client.file;

/**
 * Stand-in for the file service's downloaded file: its description and bytes (null when the file
 * is unknown).
 */
public class FileData {
    private final FileObj fileObj;
    private final byte[] data;

    public FileData(FileObj fileObj, byte[] data) {
        this.fileObj = fileObj;
        this.data = data;
    }

    public FileObj getFileObj() {
        return fileObj;
    }

    public byte[] getData() {
        return data;
    }
}
