package com.zalmevel.eteams.file.client.remote;

/**
 * Stand-in for the file service's download client; LocalFileStore implements it.
 */
public interface FileDownloadClient {
}
