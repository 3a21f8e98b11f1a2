// Stand-in for the Google HTTP client's file content (com.google.api.client.http): a local file,
// uploaded by the stand-in Drive's files().create; its media type is taken and not kept.
package com.google.api.client.http;

import java.io.File;

public final class FileContent {
    private final File file;

    /**
     * The media type is dropped, while the real class keeps it.
     */
    public FileContent(String type, File file) {
        this.file = file;
    }

    public File getFile() { return file; }
}
