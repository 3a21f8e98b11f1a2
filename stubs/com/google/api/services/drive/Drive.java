// Stand-in for the Drive v3 API client (com.google.api.services.drive). Google's server can't be
// had here, so this is a small working replacement that keeps the files on this machine: each
// file is a folder (its content and its metadata: name, parents, custom properties) under
// <root>/<account name>/, where <root> is the system property "drive.standin.root" if set, else
// <app files dir>/drive-standin (the credential's context). files().create stores, list answers
// the files of the asked spaces that match the query q in the orderBy order (see DriveQuery),
// get(id).executeMediaAsInputStream downloads, delete removes. Missing files and queries it can't
// read fail with an IOException, as an HTTP error would. The fields selector is ignored: every
// field is returned.
package com.google.api.services.drive;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.FileContent;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.IOException;
import java.io.InputStream;

/**
 * Unlike the real client, every request runs synchronously against one LocalDriveStore, and the
 * store's folder is fixed when build is called.
 */
public class Drive {
    private final LocalDriveStore store;

    private Drive(LocalDriveStore store) {
        this.store = store;
    }

    public Files files() { return new Files(); }

    public static final class Builder {
        private final GoogleAccountCredential credential;

        /**
         * The transport and JSON factory are dropped, and only the credential is kept, for its
         * context and its account name.
         */
        public Builder(NetHttpTransport transport, GsonFactory jsonFactory, GoogleAccountCredential credential) {
            this.credential = credential;
        }

        /** Accepted and ignored: the stand-in sends no request to name the app in. */
        public Builder setApplicationName(String applicationName) {
            return this;
        }

        public Drive build() {
            java.io.File root;
            String configured = System.getProperty("drive.standin.root");
            if (configured != null && !configured.isEmpty()) {
                root = new java.io.File(configured);
            } else {
                root = new java.io.File(credential.getContext().getFilesDir(), "drive-standin");
            }
            String account = credential.getSelectedAccountName();
            // With no account selected, this stub still builds a working client on a folder named
            // default.
            if (account == null) account = "default";
            return new Drive(new LocalDriveStore(new java.io.File(root, account.replaceAll("[^A-Za-z0-9._@-]", "_"))));
        }
    }

    public class Files {
        public Create create(File content, FileContent mediaContent) {
            return new Create(content, mediaContent);
        }

        public List list() {
            return new List();
        }

        public Delete delete(String fileId) {
            return new Delete(fileId);
        }

        public Get get(String fileId) {
            return new Get(fileId);
        }

        public class Create {
            private final File metadata;
            private final FileContent mediaContent;

            Create(File metadata, FileContent mediaContent) {
                this.metadata = metadata;
                this.mediaContent = mediaContent;
            }

            public File execute() throws IOException {
                return store.create(metadata, mediaContent);
            }
        }

        public class List {
            private String spaces = "drive";
            private String orderBy;
            private String q;

            public List setSpaces(String spaces) { this.spaces = spaces; return this; }

            public List setOrderBy(String orderBy) { this.orderBy = orderBy; return this; }

            public List setQ(String q) { this.q = q; return this; }

            /** Accepted and ignored: the stand-in returns every field. */
            public List setFields(String fields) { return this; }

            public FileList execute() throws IOException {
                // Every match comes back in one FileList with no page token, while the real list
                // splits its results into pages.
                return new FileList().setFiles(store.list(spaces, q, orderBy));
            }
        }

        public class Delete {
            private final String fileId;

            Delete(String fileId) { this.fileId = fileId; }

            public Void execute() throws IOException {
                store.delete(fileId);
                return null;
            }
        }

        public class Get {
            private final String fileId;

            Get(String fileId) { this.fileId = fileId; }

            public InputStream executeMediaAsInputStream() throws IOException {
                // The stored content file is opened directly, with no HTTP download behind it.
                return store.openContent(fileId);
            }
        }
    }
}
