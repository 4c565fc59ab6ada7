// Stands in for the LeanCloud SDK and service: the data lives in this process, one JSON file per
// class in a folder, the system property "leancloud.dir" or else "leancloud" in the app's files.
package com.avos.avoscloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class AVOSCloud {
    private static File sDir;
    private static File sCurrentUser;
    private static Handler sHandler;

    public static void initialize(Context context, String appId, String appKey) {
        String dir = System.getProperty("leancloud.dir");
        sDir = dir != null ? new File(dir) : new File(context.getFilesDir(), "leancloud");
        sDir.mkdirs();
        sCurrentUser = new File(context.getFilesDir(), "leancloud_current_user.json");
        sHandler = new Handler(Looper.getMainLooper());
    }

    static File dir() {
        return sDir;
    }

    /** Where this device keeps the user who logged in, as the SDK keeps its session. */
    static File currentUserFile() {
        return sCurrentUser;
    }

    interface Call {
        void run() throws AVException;
    }

    /** Runs the call, giving back its error, or null when it succeeded. */
    static AVException attempt(Call call) {
        try {
            call.run();
            return null;
        } catch (AVException e) {
            return e;
        }
    }

    /** Runs a callback on the main thread after the calling method has returned, as the SDK does. */
    static void deliver(Runnable callback) {
        sHandler.post(callback);
    }

    static synchronized JSONArray rows(String className) throws AVException {
        File file = new File(sDir, className + ".json");
        try {
            if (!file.exists()) return new JSONArray();
            return new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new AVException(AVException.OTHER_CAUSE, e.toString());
        }
    }

    static synchronized void write(String className, JSONArray rows) throws AVException {
        try {
            Files.write(new File(sDir, className + ".json").toPath(), rows.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new AVException(AVException.OTHER_CAUSE, e.toString());
        }
    }
}
