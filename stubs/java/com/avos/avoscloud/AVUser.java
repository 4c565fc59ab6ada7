// Stands in for the LeanCloud SDK and service: a user account, a row of the class "_User".
package com.avos.avoscloud;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Keeps users as rows of "_User", with a SHA-256 digest in the password field, and records the
 * current user in a file.
 */
public class AVUser extends AVObject {
    private static final String CLASS_NAME = "_User";

    public AVUser() {
        super(CLASS_NAME);
    }

    private AVUser(JSONObject data) {
        super(CLASS_NAME, data);
    }

    public void setUsername(String username) {
        put("username", username);
    }

    public String getUsername() {
        return (String) get("username");
    }

    /** Only a digest of the password is stored. */
    public void setPassword(String password) {
        put("password", digest(password));
    }

    public void setEmail(String email) {
        put("email", email);
    }

    private static String digest(String password) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            return String.format("%064x", new BigInteger(1, hash));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user who last signed up or logged in on this device, or null for a guest. */
    public static AVUser getCurrentUser() {
        // Each call reads the file again and returns a new object that holds only objectId and
        // username, unlike the SDK, which keeps the current user in memory together with its
        // session token and other fields.
        File file = AVOSCloud.currentUserFile();
        try {
            return file.isFile() ? new AVUser(new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))) : null;
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    private static void becomeCurrent(JSONObject row) throws AVException {
        try {
            JSONObject user = new JSONObject().put("objectId", row.optString("objectId")).put("username", row.optString("username"));
            Files.write(AVOSCloud.currentUserFile().toPath(), user.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new AVException(AVException.OTHER_CAUSE, e.toString());
        }
    }

    private static JSONObject find(String username) throws AVException {
        JSONArray rows = AVOSCloud.rows(CLASS_NAME);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.optJSONObject(i).optString("username").equals(username)) return rows.optJSONObject(i);
        }
        return null;
    }

    public void signUpInBackground(final SignUpCallback callback) {
        final AVException error = AVOSCloud.attempt(() -> {
            if (find(getUsername()) != null) {
                throw new AVException(AVException.USERNAME_TAKEN, "Username has already been taken.");
            }
            save();
            becomeCurrent(data);
        });
        AVOSCloud.deliver(() -> callback.done(error));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void logInInBackground(String username, String password, final LogInCallback callback) {
        final AVUser[] user = new AVUser[1];
        final AVException error = AVOSCloud.attempt(() -> {
            JSONObject row = find(username);
            if (row == null || !digest(password).equals(row.optString("password"))) {
                throw new AVException(AVException.USERNAME_PASSWORD_MISMATCH, "The username and password mismatch.");
            }
            user[0] = new AVUser(row);
            becomeCurrent(row);
        });
        AVOSCloud.deliver(() -> callback.done(user[0], error));
    }
}
