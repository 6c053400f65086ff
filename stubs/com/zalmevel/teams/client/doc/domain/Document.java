package com.zalmevel.teams.client.doc.domain;

/**
 * Stand-in for the document service's document: its content is the id of its body file.
 */
public class Document {
    private final String content;

    public Document(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
