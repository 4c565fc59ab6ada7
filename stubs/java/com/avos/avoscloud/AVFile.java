// Stands in for the LeanCloud SDK and service: an uploaded file, copied into the store's "files"
// folder; its URL is that copy's file:// address, which Fresco shows.
package com.avos.avoscloud;

import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.UUID;

public class AVFile {
    private final String name;
    private final File local;
    private String url;

    private AVFile(String name, File local) {
        this.name = name;
        this.local = local;
    }

    public static AVFile withAbsoluteLocalPath(String name, String absoluteLocalFilePath) throws FileNotFoundException {
        File local = new File(absoluteLocalFilePath);
        if (!local.isFile()) throw new FileNotFoundException(absoluteLocalFilePath);
        return new AVFile(name, local);
    }

    public void saveInBackground(final SaveCallback callback) {
        final AVException error = AVOSCloud.attempt(() -> {
            File stored = new File(new File(AVOSCloud.dir(), "files"), UUID.randomUUID() + "-" + name);
            stored.getParentFile().mkdirs();
            try {
                Files.copy(local.toPath(), stored.toPath());
            } catch (IOException e) {
                throw new AVException(AVException.OTHER_CAUSE, e.toString());
            }
            url = Uri.fromFile(stored).toString();
        });
        AVOSCloud.deliver(() -> callback.done(error));
    }

    public String getUrl() {
        return url;
    }
}
