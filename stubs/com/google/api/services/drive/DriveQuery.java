// Part of the Drive v3 stand-in (see Drive): reads the query (q) and orderBy strings of
// files().list(), as far as the backup sends them. The query is terms name = 'string' and
// trashed = false (deleted files are gone, so none is in the trash) joined by "and" and "or",
// "and" binding tighter; the order is modifiedTime (files are never updated, so the order they
// were written in). Anything else is an invalid query (IOException).
package com.google.api.services.drive;

import com.google.api.services.drive.model.File;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class DriveQuery {
    private static final Pattern TOKEN = Pattern.compile("\\G\\s*('[^']*'|=|\\w+)");

    /** The "or" alternatives, each the names its "and" terms ask for; none: every file matches. */
    private final List<List<String>> alternatives = new ArrayList<>();

    static DriveQuery parse(String q) throws IOException {
        DriveQuery query = new DriveQuery();
        if (q == null || q.trim().isEmpty()) return query;
        List<String> tokens = new ArrayList<>();
        Matcher m = TOKEN.matcher(q);
        int end = 0;
        while (m.find()) {
            tokens.add(m.group(1));
            end = m.end();
        }
        if (!q.substring(end).trim().isEmpty()) throw invalid(q);
        List<String> names = new ArrayList<>();
        query.alternatives.add(names);
        for (int i = 0; ; i += 4) {
            if (i + 3 > tokens.size() || !tokens.get(i + 1).equals("=")) throw invalid(q);
            String field = tokens.get(i);
            String value = tokens.get(i + 2);
            if (field.equals("name") && value.startsWith("'")) {
                // The quotes are only stripped, so a name containing an escaped quote, which Drive
                // accepts, fails to tokenize here and is reported as invalid.
                names.add(value.substring(1, value.length() - 1));
            } else if (!field.equals("trashed") || !value.equals("false")) {
                throw invalid(q);
            }
            if (i + 3 == tokens.size()) return query;
            if (tokens.get(i + 3).equals("or")) {
                names = new ArrayList<>();
                query.alternatives.add(names);
            } else if (!tokens.get(i + 3).equals("and")) {
                throw invalid(q);
            }
        }
    }

    boolean matches(File file) {
        if (alternatives.isEmpty()) return true;
        for (List<String> names : alternatives) {
            boolean all = true;
            for (String name : names) all &= name.equals(file.getName());
            if (all) return true;
        }
        return false;
    }

    /** A comparator for orderBy, modifiedTime or none: either way the order the files were written in. */
    static Comparator<LocalDriveStore.Entry> order(String orderBy) throws IOException {
        // Drive also accepts forms such as "modifiedTime desc" and other sort keys, but here
        // everything except a plain modifiedTime throws.
        if (orderBy != null && !orderBy.trim().isEmpty() && !orderBy.trim().equals("modifiedTime")) {
            throw new IOException("Invalid Value: orderBy=" + orderBy);
        }
        return new Comparator<LocalDriveStore.Entry>() {
            @Override
            public int compare(LocalDriveStore.Entry a, LocalDriveStore.Entry b) {
                // Files are ordered by ascending write sequence rather than by a stored
                // modification time.
                return Long.compare(a.sequence, b.sequence);
            }
        };
    }

    private static IOException invalid(String q) {
        return new IOException("Invalid Value: q=" + q);
    }
}
