package com.zalmevel.eteams.file.client.remote;

import com.zalmevel.eteams.file.client.file.FileObj;

import java.util.List;

/**
 * Stand-in for the file service's client of business attachments; LocalFileStore implements it.
 */
public interface FileClientService {
    List<FileObj> getFileObjListByBusinessId(Long businessId);
}
