// Stands in for the LeanCloud SDK and service: one row of a class, saved in the local store.
package com.avos.avoscloud;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;
import java.util.Iterator;
import java.util.UUID;

/**
 * Saving looks up the row by objectId in AVOSCloud's rows for the class, or appends a new row with
 * a fresh id and timestamp. It then copies every field into that row, reloads data from a copy of
 * the row, and writes the class back.
 */
public class AVObject implements Parcelable {
    private final String className;
    /** The row as stored: its fields plus objectId and createdAt (milliseconds). */
    JSONObject data = new JSONObject();

    public AVObject(String className) {
        this.className = className;
    }

    AVObject(String className, JSONObject data) {
        this.className = className;
        this.data = data;
    }

    public static AVObject createWithoutData(String className, String objectId) {
        AVObject object = new AVObject(className);
        object.put("objectId", objectId);
        return object;
    }

    /** Reads back what toString() wrote. */
    public static AVObject parseAVObject(String json) throws Exception {
        JSONObject data = new JSONObject(json);
        return new AVObject((String) data.remove("className"), data);
    }

    public void put(String key, Object value) {
        try {
            data.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public Object get(String key) {
        Object value = data.opt(key);
        return value == JSONObject.NULL ? null : value;
    }

    public String getClassName() {
        return className;
    }

    public String getObjectId() {
        return data.optString("objectId", null);
    }

    public Date getCreatedAt() {
        return data.has("createdAt") ? new Date(data.optLong("createdAt")) : null;
    }

    public void setACL(AVACL acl) {
        put("ACL", acl.rights);
    }

    /** A new object becomes a new row; one made by createWithoutData has its fields merged into its row, if its ACL lets the current user write it. */
    public void saveInBackground(final SaveCallback callback) {
        // Unlike the LeanCloud SDK, which saves on a background thread, this stub runs save on the
        // calling thread before saveInBackground returns, and only the callback is handed to
        // AVOSCloud.deliver.
        final AVException error = AVOSCloud.attempt(this::save);
        AVOSCloud.deliver(() -> {
            if (callback != null) callback.done(error);
        });
    }

    void save() throws AVException {
        JSONArray rows = AVOSCloud.rows(className);
        JSONObject row = null;
        String objectId = getObjectId();
        if (objectId == null) {
            long now = System.currentTimeMillis();
            row = new JSONObject();
            rows.put(row);
            put("objectId", UUID.randomUUID().toString().replace("-", ""));
            put("createdAt", now);
            // the server's answer comes after the time it stamped, so a query made on that answer finds the row
            while (System.currentTimeMillis() <= now) Thread.yield();
        } else {
            for (int i = 0; i < rows.length() && row == null; i++) {
                if (objectId.equals(rows.optJSONObject(i).optString("objectId"))) row = rows.optJSONObject(i);
            }
            if (row == null) throw new AVException(AVException.OBJECT_NOT_FOUND, "Could not find object " + objectId);
            if (!AVACL.canWrite(row.optJSONObject("ACL"), AVUser.getCurrentUser())) {
                throw new AVException(AVException.OPERATION_FORBIDDEN, "Forbidden to write object " + objectId + " by its ACL");
            }
        }
        try {
            for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                String key = keys.next();
                row.put(key, data.get(key));
            }
            data = new JSONObject(row.toString());
        } catch (JSONException e) {
            throw new AVException(AVException.OTHER_CAUSE, e.toString());
        }
        AVOSCloud.write(className, rows);
    }

    @Override
    public String toString() {
        try {
            return new JSONObject(data.toString()).put("className", className).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(toString());
    }

    public static final Creator<AVObject> CREATOR = new Creator<AVObject>() {
        @Override
        public AVObject createFromParcel(Parcel source) {
            try {
                return parseAVObject(source.readString());
            } catch (Exception e) {
                throw new IllegalArgumentException(e);
            }
        }

        @Override
        public AVObject[] newArray(int size) {
            return new AVObject[size];
        }
    };
}
