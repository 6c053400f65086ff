package com.zalmevel.teams.client.doc.remote;

import com.zalmevel.teams.client.doc.domain.Document;

/**
 * Stand-in for the document service's client; LocalFileStore implements it.
 */
public interface DocClientService {
    Document getById(Long docId);
}
