package com.zalmevel.eteams.file.client.file;

/**
 * Stand-in for the file service's file description.
 */
public class FileObj {
    private final Long fileid;
    private final String name;

    public FileObj(Long fileid, String name) {
        this.fileid = fileid;
        this.name = name;
    }

    public Long getFileid() {
        return fileid;
    }

    public String getName() {
        return name;
    }
}
