package com.zalmevel.file.ud.api;

import com.zalmevel.eteams.file.client.file.FileData;

/**
 * Stand-in for the file service's download API; LocalFileStore implements it.
 */
public interface FileDownloadService {
    FileData downloadFile(Long fileId);
}
