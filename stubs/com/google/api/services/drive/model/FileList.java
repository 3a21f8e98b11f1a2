// Stand-in for the Drive v3 API's file list (com.google.api.services.drive.model): the answer of
// files().list().
package com.google.api.services.drive.model;

import java.util.List;

/**
 * Unlike the real model, this one has no nextPageToken.
 */
public final class FileList {
    private List<File> files;

    public List<File> getFiles() { return files; }

    public FileList setFiles(List<File> files) { this.files = files; return this; }
}
