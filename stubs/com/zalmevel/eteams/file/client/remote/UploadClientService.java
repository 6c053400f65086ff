package com.zalmevel.eteams.file.client.remote;

import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.eteams.file.client.param.RemoteUploadParam;

/**
 * Stand-in for the file service's upload client; LocalFileStore implements it.
 */
public interface UploadClientService {
    FileObj remoteUpload(byte[] data, Long employeeId, String contentType, RemoteUploadParam param);
}
