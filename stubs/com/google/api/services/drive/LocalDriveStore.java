// Part of the Drive v3 stand-in (see Drive): the folder on this machine that holds the files.
// <dir>/<file id>/content is the file's bytes, <dir>/<file id>/meta.properties its metadata
// (name, parents, sequence, prop.<key> custom properties).
package com.google.api.services.drive;

import com.google.api.client.http.FileContent;
import com.google.api.services.drive.model.File;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

final class LocalDriveStore {
    static final String APP_DATA_FOLDER = "appDataFolder";
    private static final String CONTENT = "content";
    private static final String META = "meta.properties";
    private static final String PROP = "prop.";

    /** One stored file: its metadata and its place in the order of writing. */
    static final class Entry {
        final File file;
        final long sequence;

        Entry(File file, long sequence) {
            this.file = file;
            this.sequence = sequence;
        }
    }

    private final java.io.File dir;

    LocalDriveStore(java.io.File dir) {
        this.dir = dir;
    }

    synchronized File create(File metadata, FileContent media) throws IOException {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        // Ids here are the 32 lowercase hex characters of a random UUID, and existing rejects any
        // id in another form as not found.
        String id = UUID.randomUUID().toString().replace("-", "");
        java.io.File fileDir = new java.io.File(dir, id);
        if (!fileDir.mkdir()) {
            throw new IOException("Cannot create " + fileDir);
        }
        long sequence = 0;
        // The sequence is one above the highest stored, found by reading every file, and it takes
        // the place of modifiedTime: with files 1, 2 and 3 stored, the new file gets 4. If the
        // newest file is deleted first, its number is given out again.
        for (Entry e : readAll()) sequence = Math.max(sequence, e.sequence);
        sequence++;

        List<String> parents = metadata.getParents();
        if (parents == null || parents.isEmpty()) parents = Collections.singletonList("root");

        Properties meta = new Properties();
        meta.setProperty("name", metadata.getName() != null ? metadata.getName() : "Untitled");
        meta.setProperty("parents", join(parents));
        meta.setProperty("sequence", Long.toString(sequence));
        if (metadata.getProperties() != null) {
            for (Map.Entry<String, String> p : metadata.getProperties().entrySet()) {
                meta.setProperty(PROP + p.getKey(), p.getValue());
            }
        }

        java.io.File content = new java.io.File(fileDir, CONTENT);
        if (media != null) {
            copy(new FileInputStream(media.getFile()), new FileOutputStream(content));
        } else if (!content.createNewFile()) {
            throw new IOException("Cannot create " + content);
        }
        try (OutputStream out = new FileOutputStream(new java.io.File(fileDir, META))) {
            meta.store(out, null);
        }
        return read(fileDir).file;
    }

    synchronized List<File> list(String spaces, String q, String orderBy) throws IOException {
        List<String> spaceList = spaces == null ? Collections.singletonList("drive")
                : Arrays.asList(spaces.trim().split("\\s*,\\s*"));
        for (String space : spaceList) {
            if (!space.equals("drive") && !space.equals(APP_DATA_FOLDER)) {
                throw new IOException("Invalid Value: spaces=" + spaces);
            }
        }
        DriveQuery query = DriveQuery.parse(q);
        Comparator<Entry> order = DriveQuery.order(orderBy);

        List<Entry> found = new ArrayList<>();
        for (Entry e : readAll()) {
            boolean inAppData = e.file.getParents().contains(APP_DATA_FOLDER);
            boolean inSpace = inAppData ? spaceList.contains(APP_DATA_FOLDER) : spaceList.contains("drive");
            if (inSpace && query.matches(e.file)) found.add(e);
        }
        Collections.sort(found, order);
        List<File> files = new ArrayList<>();
        for (Entry e : found) files.add(e.file);
        return files;
    }

    synchronized InputStream openContent(String fileId) throws IOException {
        return new FileInputStream(new java.io.File(existing(fileId), CONTENT));
    }

    synchronized void delete(String fileId) throws IOException {
        java.io.File fileDir = existing(fileId);
        java.io.File[] parts = fileDir.listFiles();
        if (parts != null) {
            for (java.io.File part : parts) {
                if (!part.delete()) throw new IOException("Cannot delete " + part);
            }
        }
        if (!fileDir.delete()) throw new IOException("Cannot delete " + fileDir);
    }

    private java.io.File existing(String fileId) throws IOException {
        if (fileId == null || !fileId.matches("[0-9a-f]+")) {
            // A missing file raises FileNotFoundException here, not the
            // GoogleJsonResponseException with code 404 that the real client throws, though both
            // are IOExceptions.
            throw new FileNotFoundException("File not found: " + fileId);
        }
        java.io.File fileDir = new java.io.File(dir, fileId);
        if (!new java.io.File(fileDir, META).isFile()) {
            throw new FileNotFoundException("File not found: " + fileId);
        }
        return fileDir;
    }

    private List<Entry> readAll() throws IOException {
        List<Entry> entries = new ArrayList<>();
        java.io.File[] fileDirs = dir.listFiles();
        if (fileDirs == null) return entries;
        for (java.io.File fileDir : fileDirs) {
            if (new java.io.File(fileDir, META).isFile()) entries.add(read(fileDir));
        }
        return entries;
    }

    private static Entry read(java.io.File fileDir) throws IOException {
        Properties meta = new Properties();
        try (InputStream in = new FileInputStream(new java.io.File(fileDir, META))) {
            meta.load(in);
        }
        Map<String, String> properties = null;
        for (String key : meta.stringPropertyNames()) {
            if (key.startsWith(PROP)) {
                if (properties == null) properties = new HashMap<>();
                properties.put(key.substring(PROP.length()), meta.getProperty(key));
            }
        }
        File file = new File()
                .setId(fileDir.getName())
                .setName(meta.getProperty("name"))
                .setParents(new ArrayList<>(Arrays.asList(meta.getProperty("parents", "root").split(","))))
                .setProperties(properties);
        return new Entry(file, Long.parseLong(meta.getProperty("sequence", "0")));
    }

    private static String join(List<String> parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (sb.length() > 0) sb.append(',');
            sb.append(part);
        }
        return sb.toString();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try (InputStream i = in; OutputStream o = out) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = i.read(buffer)) != -1) o.write(buffer, 0, n);
        }
    }
}
