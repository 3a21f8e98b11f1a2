// Stand-in for the Google HTTP client's file content (com.google.api.client.http): a local file
// and its media type, uploaded by the stand-in Drive's files().create.
package com.google.api.client.http;

import java.io.File;

public final class FileContent {
    private final String type;
    private final File file;

    public FileContent(String type, File file) {
        if (file == null) throw new NullPointerException("file");
        this.type = type;
        this.file = file;
    }

    public String getType() { return type; }

    public File getFile() { return file; }

    public long getLength() { return file.length(); }
}
